/*
 * Shows a read-only list of past matches in a RecyclerView, one item_match row per Match with its
 * id, both team titles and three marks for resident, draw and visitor. onBindViewHolder first
 * resets each mark to off, then paints it from the known result and from the user's checks, so a
 * cell's final look depends on both. The adapter keeps the list reference it was given, and add
 * appends to that same list.
 */
package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.Match;

import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.MatchViewHolder> {

    /**
     * The caller's own list, not a copy; changes made elsewhere or through add appear once the
     * RecyclerView is notified.
     */
    private List<Match> matchList;
    private Context context;

    public ArchiveAdapter(List<Match> matchList, Context context) {
        this.context = context;
        this.matchList = matchList;
    }

    @Override
    public ArchiveAdapter.MatchViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_match, parent, false);

        return new MatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArchiveAdapter.MatchViewHolder holder, int position) {
        // getItemCount keeps positions below matchList.size(), so this lookup stays in range.
        Match match = matchList.get(position);

        // A row with a null match or id is left as the recycled view last drew it, since it
        // returns before anything is reset.
        if (match == null || match.getId() == null)
            return;

        // getResident and getVisiteur are used without a null check, so a match that has an id but
        // lacks either side throws NullPointerException here.
        holder.textViewId.setText(match.getId().toString());
        holder.textViewResident.setText(match.getResident().getTitle());
        holder.textViewVisiteur.setText(match.getVisiteur().getTitle());

        // A recycled row keeps the marks of the match it last showed, so each cell starts "off".
        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_off);
        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_off);

        // First pass marks the cell of a known result as on; for the three names handled, the
        // final pass below repaints that same cell.
        if (match.getTrueResult() != null) {
            switch (match.getTrueResult()) {
                case "resident":
                    holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_on);
                    break;
                case "nul":
                    holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_on);
                    break;
                case "visiteur":
                    holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_on);
                    break;
            }
        }

        // Each cell the user checked is turned on, whatever the real result was.
        if (match.getResident().isChecked())
            holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_on);
        if (match.getNul().isChecked())
            holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_on);
        if (match.getVisiteur().isChecked())
            holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_on);

        // Final pass settles the result cell: on when the user checked it, ko when not. Example:
        // true result "nul" with only resident checked ends as resident on, nul ko, visiteur off.
        // With a null result, or a string other than these three, only the checked cells are on.
        if (match.getTrueResult() != null) {
            switch (match.getTrueResult()) {
                case "resident":
                    if (match.getResident().isChecked())
                        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_on);
                    else
                        holder.textViewCheckResident.setBackgroundResource(R.drawable.bg_match_ko);
                    break;
                case "nul":
                    if (match.getNul().isChecked())
                        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_on);
                    else
                        holder.textViewCheckNul.setBackgroundResource(R.drawable.bg_match_ko);
                    break;
                case "visiteur":
                    if (match.getVisiteur().isChecked())
                        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_on);
                    else
                        holder.textViewCheckVisiteur.setBackgroundResource(R.drawable.bg_match_ko);
                    break;
            }
        }
    }

    /**
     * Looks up the six TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {

        View mView;
        public TextView textViewId;
        public TextView textViewResident;
        public TextView textViewVisiteur;
        public TextView textViewCheckResident;
        public TextView textViewCheckNul;
        public TextView textViewCheckVisiteur;

        public MatchViewHolder(View v) {
            super(v);
            mView = v;
            // All ids belong to item_match, the layout onCreateViewHolder inflates.
            textViewCheckResident = (TextView) mView.findViewById(R.id.textViewCheckResident);
            textViewCheckNul = (TextView) mView.findViewById(R.id.textViewCheckNul);
            textViewCheckVisiteur = (TextView) mView.findViewById(R.id.textViewCheckVisiteur);
            textViewId = (TextView) mView.findViewById(R.id.textViewMatchId);
            textViewResident = (TextView) mView.findViewById(R.id.textViewMatchResident);
            textViewVisiteur = (TextView) mView.findViewById(R.id.textViewMatchVisiteur);
        }
    }

    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Appends with no notify call, so the new row is not drawn until one of the adapter's notify
     * methods runs.
     */
    public void add(Match match) {
        matchList.add(match);
    }

}
