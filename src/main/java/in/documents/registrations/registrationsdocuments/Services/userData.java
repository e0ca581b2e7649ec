/*
 * Holder filled from the sign-up response; MainActivity copies its three values into the
 * preferences.
 */
package in.documents.registrations.registrationsdocuments.Services;

import java.io.Serializable;

/**
 * The user the backend returns on sign-up.
 */
public class userData implements Serializable {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
