/*
 * Shows the agreements screen by inflating fragment_agriments without attaching it to the
 * container itself, and adds no behaviour of its own.
 */
package in.documents.registrations.registrationsdocuments.Fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.documents.registrations.registrationsdocuments.R;

public class Agriments extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agriments, container, false);
    }
}
