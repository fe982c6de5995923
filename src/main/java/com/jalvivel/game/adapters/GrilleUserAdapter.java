package com.jalvivel.game.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalvivel.game.R;
import com.jalvivel.game.dao.GrilleUser;
import com.jalvivel.game.shared.DateComparator;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Lists a user's grids. Each row shows a code or title, an icon, points, date, jackpot, active or
 * archived state, a type colour and a result summary.
 */
public class GrilleUserAdapter extends RecyclerView.Adapter<GrilleUserAdapter.GrilleUserHolder> {

    private Context context;
    private List<GrilleUser> grilleUsers;
    private OnItemClickListener listener;

    /**
     * Keeps the caller's list by reference. add, removeAll and sortGrilles change that same list
     * without notifying the view.
     */
    public GrilleUserAdapter(List<GrilleUser> grilleUsers, Context context) {
        this.grilleUsers = grilleUsers;
        this.context = context;
    }

    @Override
    public GrilleUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grille_user, parent, false);
        return new GrilleUserHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(GrilleUserHolder holder, int position) {
        GrilleUser grilleUser = grilleUsers.get(position);

        // The code takes precedence over the title. When both are null, the label keeps whatever
        // text the recycled holder last had.
        if (grilleUser.getCode() != null) {
            holder.setCode(grilleUser.getCode());
        } else if (grilleUser.getGrilleTitle() != null) {
            holder.setTitle(grilleUser.getGrilleTitle());
        }

        // This runs after setCode has set a local icon, so a non-empty URL replaces that icon with
        // the remote image. Without one, a download still pending for the recycled row is
        // cancelled so it cannot overwrite the local icon.
        if (grilleUser.getGrilleImageUrl() != null && !grilleUser.getGrilleImageUrl().equals("")) {
            Picasso
                    .with(context)
                    .load(grilleUser.getGrilleImageUrl())
                    .into(holder.imageViewGrilleUserCountry);
        } else {
            Picasso.with(context).cancelRequest(holder.imageViewGrilleUserCountry);
        }

        holder.setPoints(grilleUser.getPoints());

        holder.setDate(grilleUser.getDate());

        holder.setJackpot(grilleUser.getJackpot());

        if (grilleUser.isActive()) {
            holder.linearLayoutArchive.setVisibility(View.GONE);
            holder.linearLayoutActive.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayoutArchive.setVisibility(View.VISIBLE);
            holder.linearLayoutActive.setVisibility(View.GONE);
        }

        // A null type is styled the same as "jackpot". Any type other than "jackpot" or
        // "super-score" gets the yellow styling.
        if (grilleUser.getType() == null || grilleUser.getType().equals("jackpot")) {
            holder.textViewGrilleType.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
            holder.textViewJackpot.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points_score));
            holder.textViewGrilleDate.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points_score));
        } else if (grilleUser.getType() != null && grilleUser.getType().equals("super-score")) {
            holder.textViewGrilleType.setBackgroundColor(context.getResources().getColor(R.color.colorAccentDark));
            holder.textViewJackpot.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points_super_score));
            holder.textViewGrilleDate.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points_super_score));
        } else {
            holder.textViewGrilleType.setBackgroundColor(context.getResources().getColor(R.color.top_yellow_dark));
            holder.textViewJackpot.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points));
            holder.textViewGrilleDate.setBackground(context.getResources().getDrawable(R.drawable.bg_match_points));
        }

        // RESULT DATA
        if (grilleUser.getValidResponses() != null) {
            holder.setResData(grilleUser.getValidResponses());
            if (grilleUser.isWinningGrid() ) {
                holder.textViewGrilleResData.setBackgroundResource(R.drawable.bg_match_user_on);
            } else {
                holder.textViewGrilleResData.setBackgroundResource(R.drawable.bg_match_user_ko);
            }
        } else {
            holder.setResData(context.getString(R.string.label_result_data));
            holder.textViewGrilleResData.setBackgroundResource(R.drawable.bg_match_user_na);
        }
    }

    @Override
    public int getItemCount() {
        return this.grilleUsers.size();
    }

    /**
     * Reorders the backing list in place. The caller must notify the view for the new order to
     * appear.
     */
    public void sortGrilles() {
        Collections.sort(this.grilleUsers, new DateComparator());
    }

    public void add(GrilleUser g) {
        this.grilleUsers.add(g);
    }

    public void removeAll() {
        this.grilleUsers.clear();
    }

    public class GrilleUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View mView;
        private Context context;

        public ImageView imageViewGrilleUserCountry;
        public LinearLayout linearLayoutArchive;
        public LinearLayout linearLayoutActive;

        public TextView textViewGrilleUserCode;
        public TextView textViewJackpot;
        public TextView textViewDate;

        public TextView textViewGrilleDate;

        public TextView textViewGrilleType;
        public TextView textViewGrilleResData;

        public GrilleUserHolder(Context context, View itemView) {
            super(itemView);

            mView = itemView;
            this.context = context;

            linearLayoutArchive = (LinearLayout) mView.findViewById(R.id.linearLayoutArchive);
            linearLayoutActive = (LinearLayout) mView.findViewById(R.id.linearLayoutActive);
            textViewGrilleUserCode = (TextView) mView.findViewById(R.id.textViewGrilleUserCode);
            textViewDate = (TextView) mView.findViewById(R.id.textViewDate);
            textViewJackpot = (TextView) mView.findViewById(R.id.textViewJackpot);
            textViewGrilleDate = (TextView) mView.findViewById(R.id.textViewGrilleDate);
            textViewGrilleResData = (TextView) mView.findViewById(R.id.textViewGrilleResData);
            imageViewGrilleUserCountry = (ImageView) mView.findViewById(R.id.imageViewGrilleUserCountry);
            textViewGrilleType = (TextView) mView.findViewById(R.id.textViewGrilleType);

            // The whole row is clickable, and the holder itself handles the click.
            mView.setOnClickListener(this);
        }

        public void setResData(String responseData) {
            textViewGrilleResData.setText(responseData);
        }

        public void setTitle(String title) {
            textViewGrilleUserCode.setText(title);
        }

        public void setCode(String code) {
            textViewGrilleUserCode.setText(code);

            if (code != null) {

                try {
                    InputStream input = null;

                    // Only "fr", "uk" and "it" have their own icon asset. Any other code falls
                    // back to icon_wb.png.
                    if (code.equals("fr") || code.equals("uk") || code.equals("it")) {
                        input = context.getAssets().open("img/icon_" + code + ".png");
                    } else {
                        input = context.getAssets().open("img/icon_wb.png");
                    }

                    // The drawable is decoded fully before the stream is closed, so closing
                    // afterwards does not affect the image. If open() throws, the previous image
                    // stays in place.
                    Drawable drawable = Drawable.createFromStream(input, null);


                    imageViewGrilleUserCountry.setImageDrawable(drawable);

                    input.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The date is in epoch milliseconds and must be non-null, because it is unboxed for new
         * Date. For example, 0 formats as 01/01/1970 in UTC.
         */
        public void setDate(Long date) {
            Format simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String d = simpleDateFormat.format(new Date(date));
            this.textViewDate.setText(d);
        }

        /**
         * A null jackpot leaves the earlier text in place rather than clearing it.
         */
        public void setJackpot(Long jackpot) {
            if (jackpot != null) {
                this.textViewJackpot.setText( jackpot.toString() + " " + context.getString(R.string.label_currency));
            }
        }

        /**
         * A null points value is shown as "0 pts." instead of being left blank.
         */
        void setPoints(Long points) {
            if (points != null) {
                this.textViewGrilleDate.setText(points + " pts.");
            } else {
                this.textViewGrilleDate.setText("0 pts.");
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // NO_POSITION occurs while the item is being removed or the list is being rebound.
            // Looking it up in the list would then throw.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                GrilleUser grilleUser = grilleUsers.get(position);
                listener.onItemClick(mView, grilleUser);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, GrilleUser grilleUser);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
