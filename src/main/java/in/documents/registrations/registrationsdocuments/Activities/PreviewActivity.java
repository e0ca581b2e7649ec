package in.documents.registrations.registrationsdocuments.Activities;
public class PreviewActivity extends androidx.appcompat.app.AppCompatActivity {}
