package com.jalvivel.game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivel.game.R;
import com.jalvivel.game.dao.Shop;

import java.util.List;

/**
 * Lists shop offers. Each row shows the reward, the points required, a coin image sized by the
 * reward, and a cart button that can be disabled.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

    private Context context;
    private List<Shop> shopList;
    private OnItemClickListener listener;

    public ShopAdapter(Context context, List<Shop> shopList) {
        this.context = context;
        this.shopList = shopList;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        // A null entry leaves the recycled row's previous content unchanged.
        Shop shop  = shopList.get(position);

        if(shop!=null) {
            holder.textViewShopReward.setText(context.getString(R.string.shop_label_reward)+"  "+shop.getReward().toString()+" "+context.getResources().getString(R.string.label_currency));
            holder.textViewShopPoints.setText(shop.getPoint()+"  "+context.getString(R.string.shop_label_required));

            // The coin image tiers are: under 25 uses s, 25 to 49 uses l, 50 to 99 uses xl, and
            // 100 or more uses xxl. For example, a reward of 30 shows coins_stack_l.
            if(shop.getReward()<25)
                holder.imageViewShopCoins.setImageResource(R.drawable.coins_stack_s);
            else if(shop.getReward()>=25 && shop.getReward()<50)
                holder.imageViewShopCoins.setImageResource(R.drawable.coins_stack_l);
            else if(shop.getReward()>=50 && shop.getReward()<100)
                holder.imageViewShopCoins.setImageResource(R.drawable.coins_stack_xl);
            else if(shop.getReward()>=100)
                holder.imageViewShopCoins.setImageResource(R.drawable.coins_stack_xxl);

            // A disabled cart receives no clicks, so the listener is only called for enabled
            // offers.
            holder.imageViewCart.setEnabled(shop.isEnabled());
        }

    }

    @Override
    public int getItemCount() {
        return this.shopList.size();
    }

    public void addShop(Shop shop) { this.shopList.add(shop); }

    public void removeAll() {
        this.shopList.clear();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        View mView;
        public TextView textViewShopReward;
        public TextView textViewShopPoints;
        public ImageView imageViewShopCoins;
        public ImageView imageViewCart;

        public ShopViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;

            this.textViewShopReward = (TextView) mView.findViewById(R.id.textViewShopReward);
            this.textViewShopPoints = (TextView) mView.findViewById(R.id.textViewShopPoints);
            this.imageViewShopCoins = (ImageView) mView.findViewById(R.id.imageViewShopCoins);
            this.imageViewCart = (ImageView)mView.findViewById(R.id.imageViewCart);

            // The position is read at click time rather than captured at bind time, so the click
            // stays correct after items move.
            this.imageViewCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        final Shop shop = shopList.get(position);
                        listener.onItemClick(v, shop);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Shop shop);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
