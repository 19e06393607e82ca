/*
 * Builds e-mail suggestions by joining whatever the user typed before any '@' to each known domain
 * whose start matches the typed '@' part. The adapter's own item list starts empty and is refilled
 * only by the filter, so the AutoCompleteTextView shows exactly the last filter result.
 */
package com.peltano.e_rental;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the typed e-mail name completed with each known domain. "ravi" offers "ravi@gmail.com",
 * "ravi@yahoo.in", ...; "ravi@y" offers only the domains that start with "y".
 */
public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {

    private final List<String> domains;
    /**
     * The matching runs in performFiltering and the items are swapped in publishResults, which
     * Filter calls in that order.
     */
    private final Filter emailFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<String> suggestions = new ArrayList<>();
            // A null or empty constraint yields an empty list, so clearing the field clears the
            // suggestions.
            if (constraint != null && constraint.length() > 0) {
                String typed = constraint.toString();
                int at = typed.indexOf('@');
                String name = at < 0 ? typed : typed.substring(0, at);
                // With no '@' typed, the prefix is "@", so every domain beginning with "@"
                // matches. For "ravi@y", at is 4, name is "ravi" and the prefix is "@y". The
                // domains must carry their leading '@', since the name is joined to them directly.
                String domainStart = at < 0 ? "@" : typed.substring(at);
                for (String domain : domains) {
                    if (domain.startsWith(domainStart)) {
                        suggestions.add(name + domain);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The old suggestions are dropped before the new ones are added, so results never pile
            // up across keystrokes.
            clear();
            addAll((List<String>) results.values);
            notifyDataSetChanged();
        }
    };

    public EmailAutoCompleteAdapter(Context context, int resource, List<String> domains) {
        // A fresh empty list is passed so the domains list itself is never shown or changed as
        // adapter items.
        super(context, resource, new ArrayList<String>());
        this.domains = domains;
    }

    @Override
    public Filter getFilter() {
        return emailFilter;
    }
}
