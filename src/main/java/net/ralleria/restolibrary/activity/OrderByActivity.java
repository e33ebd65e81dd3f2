/*
 * Lets the user pick one of five sort orders for results and returns it to the caller. Each
 * CheckedTextView takes its label from sorting_array by index. Its click handler checks itself and
 * unchecks the other four, so the views act as a single-choice group. The starting choice comes
 * from a "currentOrder" extra matched against sorting_array_service_value; without it, distance is
 * chosen for an around-me promotion search and pertinence otherwise. The OK action maps the
 * checked view back to the service value and label at the same index and returns them with
 * RESULT_OK.
 */
package net.ralleria.restolibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import net.ralleria.restolibrary.R;

public class OrderByActivity extends SherlockActivity {

    public static final String EXTRA_RESULT = "extraResult";
    public static final String EXTRA_TEXT = "extraText";
    private CheckedTextView[] checkedTextViews;
    /**
     * Indexes 0 to 4 in both sorting arrays map, in order, to pertinence, promotions, notes,
     * commentaires and distance. Both arrays need at least five entries in that order.
     */
    private CheckedTextView checkedPertinence;
    private CheckedTextView checkedPromotions;
    private CheckedTextView checkedNotes;
    private CheckedTextView checkedCommentaires;
    private CheckedTextView checkedDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderby);
        // Set back button in the action bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Sorting options, only one of them can be checked at a time
        checkedPertinence = (CheckedTextView) findViewById(R.id.checked_pertinence);
        checkedPertinence.setText(this.getResources().getStringArray(R.array.sorting_array)[0]);
        // These listeners use views that are only assigned further down. This works because clicks
        // can only happen after onCreate has finished.
        checkedPertinence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPertinence.setChecked(true);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);
            }
        });
        checkedPromotions = (CheckedTextView) findViewById(R.id.checked_promotions);
        checkedPromotions.setText(this.getResources().getStringArray(R.array.sorting_array)[1]);
        checkedPromotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(true);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);
            }
        });
        checkedNotes = (CheckedTextView) findViewById(R.id.checked_notes);
        checkedNotes.setText(this.getResources().getStringArray(R.array.sorting_array)[2]);
        checkedNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(true);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);
            }
        });
        checkedCommentaires = (CheckedTextView) findViewById(R.id.checked_commentaires);
        checkedCommentaires.setText(this.getResources().getStringArray(R.array.sorting_array)[3]);
        checkedCommentaires.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(true);
                checkedDistance.setChecked(false);
            }
        });
        checkedDistance = (CheckedTextView) findViewById(R.id.checked_distance);
        checkedDistance.setText(this.getResources().getStringArray(R.array.sorting_array)[4]);
        checkedDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(true);
            }
        });

        // Each value is compared ignoring case, so an extra "ABC" matches a stored "abc". If no
        // value matches, no view is checked, and OK then returns a null order and empty text. A
        // match at an index past 4 falls to the default and checks nothing.
        if (getIntent().getStringExtra("currentOrder") != null) {
            for (int i = 0; i < getResources().getStringArray(R.array.sorting_array_service_value).length; i++) {
                if (getIntent().getStringExtra("currentOrder").equalsIgnoreCase(this.getResources().getStringArray(R.array.sorting_array_service_value)[i])) {
                    switch (i) {
                        case 0:
                            checkedPertinence.setChecked(true);
                            break;
                        case 1:
                            checkedPromotions.setChecked(true);
                            break;
                        case 2:
                            checkedNotes.setChecked(true);
                            break;
                        case 3:
                            checkedCommentaires.setChecked(true);
                            break;
                        case 4:
                            checkedDistance.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Without a current order, the default depends on the boolean extra
            // "isArroundMePromotion", which is false when absent.
            Boolean isPromotionArroundMe = getIntent().getBooleanExtra("isArroundMePromotion", false);
            if (isPromotionArroundMe) {
                checkedDistance.setChecked(true);
            } else {
                checkedPertinence.setChecked(true);
            }
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //Remove previously added menu items, to replace them with up to date ones
        menu.clear();
        // onOptionsItemSelected checks for the item id Menu.FIRST. SHOW_AS_ACTION_ALWAYS keeps the
        // item as a visible action-bar button.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, android.R.string.ok)
                .setIcon(R.drawable.ic_action_icon_validate)

                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes without calling setResult, so the caller receives
            // RESULT_CANCELED and no extras.
            case android.R.id.home:
                finish();
                break;
            case Menu.FIRST:

                String order = null;
                String extraText = "";

                String[] sorting_array = this.getResources().getStringArray(R.array.sorting_array_service_value);
                String[] sorting_array_text = this.getResources().getStringArray(R.array.sorting_array);
                // The first checked view in this order wins. The click handlers leave only one
                // checked, but the startup loop can check several if the value array holds
                // duplicates.
                if (checkedPertinence.isChecked()) {
                    order = sorting_array[0];
                    extraText = sorting_array_text[0];
                } else if (checkedPromotions.isChecked()) {
                    order = sorting_array[1];
                    extraText = sorting_array_text[1];
                } else if (checkedNotes.isChecked()) {
                    order = sorting_array[2];
                    extraText = sorting_array_text[2];
                } else if (checkedCommentaires.isChecked()) {
                    order = sorting_array[3];
                    extraText = sorting_array_text[3];
                } else if (checkedDistance.isChecked()) {
                    order = sorting_array[4];
                    extraText = sorting_array_text[4];
                }
                // The result carries both the service value for the request and the localized
                // label for display.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, order);
                intent.putExtra(EXTRA_TEXT, extraText);
                setResult(RESULT_OK, intent);
                finish();


                break;
            default:
                break;

        }
        // Returning true for every item, including unknown ones, marks the selection as handled.
        return true;
    }


}
