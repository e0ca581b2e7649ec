/*
 * Shows deed categories as expandable rows, each listing its sub-types, and opens a form screen
 * when a sub-type is tapped. onCreateView inflates the layout, finds the ExpandingList and calls
 * addAllCategories, which calls addCategory once per category with its title, sub-type labels and
 * index. addCategory styles the row, wires its expand arrow and hands each sub-row to addSubItem.
 * addSubItem binds a click that picks the target Activity from the category index, and for a few
 * categories from the sub-type label, passing both labels as Intent extras.
 */
package in.documents.registrations.registrationsdocuments.Fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;

import in.documents.registrations.registrationsdocuments.Activities.AdoptionActivity;
import in.documents.registrations.registrationsdocuments.Activities.DeclarationDeedActivity;
import in.documents.registrations.registrationsdocuments.Activities.DivorceActivity;
import in.documents.registrations.registrationsdocuments.Activities.ExchangeActivity;
import in.documents.registrations.registrationsdocuments.Activities.GpaActivity;
import in.documents.registrations.registrationsdocuments.Activities.MortgageActivity;
import in.documents.registrations.registrationsdocuments.Activities.PartnerShipActivity;
import in.documents.registrations.registrationsdocuments.Activities.ReceiptActivity;
import in.documents.registrations.registrationsdocuments.Activities.RectificationActivity;
import in.documents.registrations.registrationsdocuments.Activities.RegistrationsActivity;
import in.documents.registrations.registrationsdocuments.Activities.WillActivity;
import in.documents.registrations.registrationsdocuments.R;

import java.util.ArrayList;

public class Registrations extends Fragment {
    /**
     * Holds every category row; addCategory creates each row through it, so it must be set before
     * addAllCategories runs.
     */
    private ExpandingList expandingList;
    /**
     * Created only after the categories are added, holding a single false entry at index 0.
     */
    private ArrayList<Boolean> expandedFlags;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to container
        // itself.
        View mView = inflater.inflate(R.layout.fragments_registrations, container, false);
        // This lookup must come before addAllCategories, since addCategory calls createNewItem on
        // this list.
        expandingList = mView.findViewById(R.id.expanding_list_main);
        addAllCategories();
        expandedFlags = new ArrayList<>();
        expandedFlags.add(0,false);
        return mView;
    }

    /**
     * The index passed with each category drives two things: addSubItem routes clicks on it, and
     * its parity picks the row colour. Inserting or reordering a category shifts every later index
     * and so changes both its target screen and its colour.
     */
    private void addAllCategories() {

        // Indices 0, 1, 6 and 7 route every sub-type to RegistrationsActivity; the sub-type label
        // travels as an extra to tell the forms apart.
        addCategory("Sale Deed", new String[]{"Open plot", "Agriculture", "House", "Flat Apartment", "Movable Property"},0);
        addCategory("Sale Deed (In Favor of Minor)", new String[]{"Open plot", "Agriculture", "House", "Flat Apartment", "Movable Property"},1);
        // Indices 2 to 5 route to GpaActivity whatever sub-type is tapped.
        addCategory("Sale Deed with GPA", new String[]{"Open plot"},2);
        addCategory("Sale Deed with GPA (In Favor of Minor)", new String[]{"Open plot"},3);
        addCategory("Sale cum GPA to Sale", new String[]{"Open plot", "House"},4);
        addCategory("Sale cum GPA to Sale (In Favor of Minor)", new String[]{"Open plot", "House"},5);
        addCategory("Gift", new String[]{"Open plot", "Agriculture", "House", "Flat Apartment"},6);
        addCategory("Gift (In Favor of Minor)", new String[]{"Open plot", "Agriculture", "House", "Flat Apartment"},7);
        // These four labels are matched by exact text in addSubItem, so renaming one here means it
        // no longer opens any screen.
        addCategory("Mortgage", new String[]{"Mortgage with position", "Mortgage without position", "Extension of Mortgage", "Chit Fund Mortgage"},8);
        addCategory("Deposit of Title Deed", new String[]{"Deposit of Title Deed"},9);
        // Index 10 has no routing branch in addSubItem, so tapping these sub-types shows the
        // "Coming Soon" toast; the same holds for indices 14, 21 and 24.
        addCategory("Release", new String[]{"Release within family", "Release with others"},10);
        addCategory("Mortgage Release", new String[]{"Mortgage Release"},11);
        addCategory("Receipt", new String[]{"Receipt Deed"},12);
        addCategory("Lease", new String[]{"Lease Deed", "Surrender of lease"},13);
        addCategory("Partition", new String[]{"Partition Deed with in family", "Partition Deed with others"},14);
        addCategory("Rectification", new String[]{"Open plot", "Agriculture", "House", "Flat Apartment"},15);
        // Index 16: "Cancellation of Sale Deed" opens RegistrationsActivity, while the two G.P.A
        // labels open GpaActivity, matched by exact text.
        addCategory("Cancellation", new String[]{"Cancellation of Sale Deed", "Cancellation Deed of G.P.A", "Cancellation of Sale Cum G.P.A"},16);
        addCategory("Declaration Deed", new String[]{"Declaration Deed"},17);
        addCategory("Divorce Deed", new String[]{"Divorce Deed"},18);
        addCategory("Adoption", new String[]{"Adoption"},19);
        addCategory("Will Deed", new String[]{"Will Deed"},20);
        addCategory("Trust", new String[]{"Trust Deed"},21);
        addCategory("Exchange", new String[]{"Exchange Deed"},22);
        addCategory("Partnership", new String[]{"Partnership Deed"},23);
        addCategory("Retirement", new String[]{"Retirement Deed"},24);
    }

    /**
     * Builds one row from the expanding_layout template and sets its title, indicator icon and
     * colours before filling its sub-rows. Even positions use colorPrimary and odd ones
     * colorAccent; for example, position 3 ("Sale Deed with GPA (In Favor of Minor)") gives 3 % 2
     * == 1, so that row is drawn in the accent colour.
     */
    private void addCategory(final String name, String[] subItems, final int position) {
        final ExpandingItem item = expandingList.createNewItem(R.layout.expanding_layout);
        // The listener captures the final item and position, so each row keeps its own colour
        // scheme every time it is toggled.
        item.setStateChangedListener(new ExpandingItem.OnItemStateChanged() {
            @Override
            public void itemCollapseStateChanged(boolean expanded) {
                // Expanded shows an up arrow and collapsed a down arrow, each in the same colour
                // family as the row.
                if (expanded){
                    if (position %2 ==0){
                        ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_up_colorprimary);
                        // The tint is applied after setImageResource because the new drawable
                        // replaces the old one, so a tint set earlier would not carry over.
                        DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }else {
                        ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_up_black_coloraccent);
                        DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                }else {
                    if (position %2 ==0){
                        ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_down_colorprimary);
                        DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }else {
                        ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_down_coloraccent);
                        DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    }
                }
            }
        });
        if (item != null) {
            ((TextView) item.findViewById(R.id.title)).setText(name);
            item.setIndicatorIconRes(R.drawable.ic_assignment_black_24dp);
            // A new row starts collapsed, so it gets the down arrow, matching what the listener
            // sets on collapse.
            if (position %2 ==0){
                item.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) item.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_down_colorprimary);
                DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }else {
                item.setIndicatorColor(getResources().getColor(R.color.colorAccent));
                ((TextView) item.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.colorAccent));
                ((ImageView) item.findViewById(R.id.add_more_sub_items)).setImageResource(R.drawable.ic_keyboard_arrow_down_coloraccent);
                DrawableCompat.setTint(((ImageView) item.findViewById(R.id.add_more_sub_items)).getDrawable(), ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
            // The loop is bounded by getSubItemsCount and indexes subItems[i], so both counts come
            // from subItems.length; for example, Lease gets two sub-rows, "Lease Deed" and
            // "Surrender of lease".
            item.createSubItems(subItems.length);
            for (int i = 0; i < item.getSubItemsCount(); i++) {
                View view = item.getSubItemView(i);
                addSubItem(item, view, name, subItems[i],position);
            }
        }
    }

    /**
     * Sets the sub-row label and a click handler that routes on categoryIndex (the position given
     * to addCategory) and, for indices 8 and 16, on the exact label. Every branch sends
     * "category_name" and "subCategory_name" extras and then sets a slide animation.
     */
    private void addSubItem(final ExpandingItem item, View view, final String categoryName, final String subCategoryName, final int categoryIndex) {
        TextView subTitle = view.findViewById(R.id.sub_title);
        subTitle.setText(subCategoryName);
        // Each branch also requires getActivity() to be non-null; when it is null, control falls
        // to the last else, whose own null check means the tap does nothing.
        subTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sub categories actions
                if ((categoryIndex==0 || categoryIndex==1 || categoryIndex==6 || categoryIndex==7 || categoryIndex==16) && getActivity()!=null) {
                    // Exact, case-sensitive match against the labels given for index 16 in
                    // addAllCategories.
                    if(subCategoryName.equals("Cancellation Deed of G.P.A") || subCategoryName.equals("Cancellation of Sale Cum G.P.A")) {
                        startActivity(new Intent(getActivity(),GpaActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                        // Called right after startActivity so the slide-in/slide-out pair replaces
                        // the default transition for this launch.
                        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                    }else {
                        startActivity(new Intent(getActivity(),RegistrationsActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                    }
                }else if ((categoryIndex==2 || categoryIndex==3 || categoryIndex==4 || categoryIndex==5) && getActivity()!=null){
                    // Covers the plain and minor variants of Sale Deed with GPA and Sale cum GPA
                    // to Sale.
                    startActivity(new Intent(getActivity(), GpaActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==19 && getActivity()!=null){
                    // Adoption, Will, Divorce, Declaration and Rectification each have one
                    // dedicated screen, chosen by index alone.
                    startActivity(new Intent(getActivity(),AdoptionActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==20 && getActivity()!=null){
                    startActivity(new Intent(getActivity(),WillActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==18 && getActivity()!=null){
                    startActivity(new Intent(getActivity(), DivorceActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==17 && getActivity()!=null){
                    startActivity(new Intent(getActivity(), DeclarationDeedActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==15 && getActivity()!=null){
                    startActivity(new Intent(getActivity(), RectificationActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==8 && getActivity()!=null){
                    // Index 8 is split by label: "Chit Fund Mortgage" opens MortgageActivity. The
                    // next if is not chained with else, but the two label pairs do not overlap, so
                    // each tap starts exactly one Activity.
                    if(subCategoryName.equals("Extension of Mortgage") || subCategoryName.equals("Chit Fund Mortgage")) {
                        startActivity(new Intent(getActivity(), MortgageActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                    }
                    if (subCategoryName.equals("Mortgage without position") || subCategoryName.equals("Mortgage with position")) {
                        // "Mortgage without position" and "Mortgage with position" reuse
                        // ReceiptActivity, whose mortgage form goes by the category alone, rather
                        // than MortgageActivity.
                        startActivity(new Intent(getActivity(), ReceiptActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                    }
                }else if ((categoryIndex==9 || categoryIndex==11 || categoryIndex==12 ||  categoryIndex==13) && getActivity()!=null){
                    // Deposit of Title Deed (9), Mortgage Release (11), Receipt (12) and Lease
                    // (13) share ReceiptActivity and are told apart only by the extras.
                    startActivity(new Intent(getActivity(), ReceiptActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==22 && getActivity()!=null){
                    // Indices 22 and 23 each have one dedicated screen.
                    startActivity(new Intent(getActivity(), ExchangeActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else if (categoryIndex==23 && getActivity()!=null){
                    startActivity(new Intent(getActivity(), PartnerShipActivity.class).putExtra("category_name",categoryName).putExtra("subCategory_name",subCategoryName));
                    getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }else {
                    // Reached for indices 10, 14, 21 and 24, which have no branch above, and for
                    // any tap while detached.
                    if (getActivity()!=null){
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
