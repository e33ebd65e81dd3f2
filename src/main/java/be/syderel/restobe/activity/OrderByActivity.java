/*
 * Shows five mutually exclusive sort options and returns the chosen one to the caller. The labels
 * come from the sorting_array resource and the values sent back come from
 * sorting_array_service_value, matched by index 0 to 4. Both arrays must therefore list the
 * options in the same order and hold at least five entries. At creation, the option matching the
 * currentOrder extra is pre-checked; without that extra, distance or pertinence is pre-checked
 * depending on the isArroundMePromotion flag. The OK action returns the checked option's service
 * value and label, while Up closes without a result.
 */
package be.syderel.restobe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import be.syderel.restobe.R;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class OrderByActivity extends SherlockActivity
{
    private CheckedTextView[] checkedTextViews;
    /**
     * The five option views act as one radio group. Every click listener reads all of them, so
     * they are kept in fields rather than locals.
     */
    private CheckedTextView   checkedPertinence;
    private CheckedTextView   checkedPromotions;
    private CheckedTextView   checkedNotes;
    private CheckedTextView   checkedCommentaires;
    private CheckedTextView   checkedDistance;

    /**
     * Keys of the result extras: EXTRA_RESULT holds the service value of the chosen order and
     * EXTRA_TEXT holds its display label.
     */
    public static final String EXTRA_RESULT = "extraResult";
    public static final String EXTRA_TEXT   = "extraText";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderby);

        // Enables the Up affordance; its click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // PERTINENCE
        checkedPertinence = (CheckedTextView) this.findViewById(R.id.checked_pertinence);
        checkedPertinence.setText(this.getResources().getStringArray(R.array.sorting_array)[0]);
        // Each listener checks its own option and clears the other four, so at most one option
        // stays checked after any click. The listener reads the other fields at click time, when
        // all five have been assigned, even though the later views are looked up after this
        // listener is set.
        checkedPertinence.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkedPertinence.setChecked(true);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);

            }
        });
        // PROMOTIONS
        checkedPromotions = (CheckedTextView) this.findViewById(R.id.checked_promotions);
        checkedPromotions.setText(this.getResources().getStringArray(R.array.sorting_array)[1]);
        checkedPromotions.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(true);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);

            }
        });
        // NOTES
        checkedNotes = (CheckedTextView) this.findViewById(R.id.checked_notes);
        checkedNotes.setText(this.getResources().getStringArray(R.array.sorting_array)[2]);
        checkedNotes.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(true);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(false);

            }
        });
        // COMMETAIRES
        checkedCommentaires = (CheckedTextView) this.findViewById(R.id.checked_commentaires);
        checkedCommentaires.setText(this.getResources().getStringArray(R.array.sorting_array)[3]);
        checkedCommentaires.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(true);
                checkedDistance.setChecked(false);

            }
        });
        // DISTANCE
        checkedDistance = (CheckedTextView) this.findViewById(R.id.checked_distance);
        checkedDistance.setText(this.getResources().getStringArray(R.array.sorting_array)[4]);
        checkedDistance.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                checkedPertinence.setChecked(false);
                checkedPromotions.setChecked(false);
                checkedNotes.setChecked(false);
                checkedCommentaires.setChecked(false);
                checkedDistance.setChecked(true);

            }
        });

        // SET ORDER BY
        if (this.getIntent().getStringExtra("currentOrder") != null)
        {
            // Compares the incoming order case-insensitively with each service value, and the
            // matching index s selects the view, so index s must mean the same option as in the
            // label array. If nothing matches, for example with currentOrder "xyz", no option is
            // checked, and pressing OK then returns a null result with empty text.
            for (int s = 0; s < this.getResources().getStringArray(R.array.sorting_array_service_value).length; s++)
            {
                if (this.getIntent().getStringExtra("currentOrder").equalsIgnoreCase(this.getResources().getStringArray(R.array.sorting_array_service_value)[s]))
                {
                    // currentOrder is pertinence
                    switch (s)
                    {
                        case 0:
                            checkedPertinence.setChecked(true);
                            break;
                        // currentOrder is promotion
                        case 1:
                            checkedPromotions.setChecked(true);
                            break;
                        // currentOrder is score
                        case 2:
                            checkedNotes.setChecked(true);
                            break;
                        // currentOrder is comment
                        case 3:
                            checkedCommentaires.setChecked(true);
                            break;
                        // currentOder is distance
                        case 4:
                            checkedDistance.setChecked(true);
                            break;
                    }
                }
            }
        }
        else
        {
            // Choper l'extra du intent pour recup l'info si on est dans les promo arround me
            Bundle extras = this.getIntent().getExtras();
            // Read only when no currentOrder was passed, so a current order always wins over this
            // flag. It defaults to false when absent, so only a caller that sets it to true gets
            // distance preselected.
            Boolean isPromotionArroundMe = this.getIntent().getBooleanExtra("isArroundMePromotion", false);

            // Si on est dans les promo arround me, on affiche distance
            if (isPromotionArroundMe)
            {
                checkedDistance.setChecked(true);
            }
            else
            {
                // SINON on sélectionne par default pertinence si pas d'ordre courant
                checkedPertinence.setChecked(true);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first keeps the menu to a single item; otherwise each run of this callback
        // would add another OK button.
        menu.clear();
        // Item id 1 is the value that onOptionsItemSelected switches on to build and return the
        // result.
        menu.add(0, 1, 0, android.R.string.ok).setIcon(R.drawable.ic_action_icon_validate).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Finishing without setResult means the caller receives RESULT_CANCELED and no extras.
            case android.R.id.home:
                this.finish();
                break;

            case 1:
                // These starting values are returned unchanged when no option is checked: a null
                // service value and an empty label.
                String result = null;
                String text = "";

                // Service values and display texts of the sort options
                String[] sortingArray = this.getResources().getStringArray(R.array.sorting_array_service_value);

                String[] sortingTextArray = this.getResources().getStringArray(R.array.sorting_array);

                // The options are tested in a fixed order from 0 to 4, and the same index is used
                // for both arrays; for example, distance yields sortingArray[4] and
                // sortingTextArray[4].
                if (checkedPertinence.isChecked())
                {
                    result = sortingArray[0];
                    text = sortingTextArray[0];
                }
                else if (checkedPromotions.isChecked())
                {
                    result = sortingArray[1];
                    text = sortingTextArray[1];
                }
                else if (checkedNotes.isChecked())
                {
                    result = sortingArray[2];
                    text = sortingTextArray[2];
                }
                else if (checkedCommentaires.isChecked())
                {
                    result = sortingArray[3];
                    text = sortingTextArray[3];
                }
                else if (checkedDistance.isChecked())
                {
                    result = sortingArray[4];
                    text = sortingTextArray[4];
                }

                // Send the chosen order back to the calling activity
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, result);
                intent.putExtra(EXTRA_TEXT, text);
                // RESULT_OK together with both extras is what the caller's result handling
                // receives; finishing right after returns control to the caller.
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;

        }

        // Reports every item as handled, including ids that the switch does not match.
        return true;
    }

}
