/*
 * Callback that receives a selection as a boolean array.
 */
package in.documents.registrations.registrationsdocuments.Utilities;

public interface MultiSpinnerListener {
    public void onItemsSelected(boolean[] selected);
}
