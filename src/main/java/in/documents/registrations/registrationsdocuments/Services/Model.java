/*
 * Holds a backend reply as decoded by Gson, which fills the fields by matching JSON names, and is
 * read through the getters. Any key missing from a reply leaves its field null, or zero for
 * androidVersion.
 */
package in.documents.registrations.registrationsdocuments.Services;

import java.io.Serializable;

public class Model implements Serializable {
    private int androidVersion;
    private String statusCode;
    private String message;
    private userData userData;
    private String map_url;
    private String doc_id;
    private String document_url;

    public userData getUserData() {
        return userData;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public String getMap_url() {
        return map_url;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getDocument_url() {
        return document_url;
    }

}
