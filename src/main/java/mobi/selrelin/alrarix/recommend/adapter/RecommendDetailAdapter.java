/*
 * Lists the other products on a product's detail page and starts a download when one is tapped.
 * The constructor copies every product whose title differs from the given title, so the product
 * being shown is left out; onBindViewHolder fills each row with the title and loads the logo from
 * getName. The row's click handler passes the displayed title to
 * QmProductDetailActivity.startDownloadByName.
 */
package mobi.selrelin.alrarix.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import alrarix.download.model.DownloadInfo;
import mobi.selrelin.alrarix.recommend.activity.QmProductDetailActivity;
import mobi.selrelin.library.R;
import mobi.selrelin.library.view.MyImageView;

public class RecommendDetailAdapter extends RecyclerView.Adapter<RecommendDetailAdapter.DetailViewHolder> {

    private QmProductDetailActivity detailActivity;
    private Context context;
    private List<DownloadInfo> products = new ArrayList<>();

    public RecommendDetailAdapter(Context context, List<DownloadInfo> productList, String title, QmProductDetailActivity detailActivity) {
        // Each item's title must be non-null, since equals is called on it; a title matching the
        // given one exactly is dropped, so two products sharing that title would both be left out.
        for(DownloadInfo item: productList){
            if(!item.getTitle().equals(title)){
                products.add(item);
            }

        }
        this.detailActivity = detailActivity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        DownloadInfo product = products.get(position);
        holder.name.setText(product.getTitle());
        holder.position = position;
        holder.logo.setImageURL(product.getName());
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_detail, parent, false);

        return new DetailViewHolder(view);
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public MyImageView logo;
        public TextView name;
        public int position;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);

            this.rootView = itemView;
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is read back from the row's TextView at click time, so it always
                    // names the product last bound to this holder.
                    detailActivity.startDownloadByName(name.getText().toString());
                }
            });

        }

    }
}
