/*
 * Lists the user's documents with an image, a title, and optional expiry, ID-number and option
 * lines. Each row loads its picture through the shared Picasso instance from a base read from a
 * system property, followed by the document's picture path. The expiry text turns the stored date
 * into the display format, and both formats come from the RideDataManager singleton.
 */
package com.lansavo.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavo.user.DocumentActivity;
import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.Document;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>
{
    private ArrayList<Document> documents;
    private DocumentActivity activity;

    public DocumentAdapter(DocumentActivity context, ArrayList<Document> arrayList)
    {
        documents = arrayList;
        activity = context;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, final int position)
    {
        final Document model = documents.get(position);
        RequestCreator request = PicassoHolder.getPicasso(activity).load(System.getProperty("lansavo.image_url", "https://www.driver-zone.com/") + model.getDocumentPicture());
        request.placeholder(R.drawable.ellipse);
        // Images are scaled to 200 by 200 pixels, and the ellipse drawable shows until loading
        // finishes.
        request.resize(200, 200);
        request.into(holder.imageView);

        // Each optional line is set to VISIBLE or GONE in both branches, because a recycled holder
        // keeps the previous row's state.
        if (model.isExpiredDate())
        {
            holder.expireView.setVisibility(View.VISIBLE);
            String expireText = activity.getResources().getString(R.string.text_expire_date);

            try
            {
                // An empty date leaves just the label. Otherwise the date is parsed with
                // isoLocalFormat, printed again with dateFormat, and appended after a space.
                if (!TextUtils.isEmpty(model.getExpiredDate()))
                    expireText += " " + RideDataManager.getInstance().dateFormat.format(RideDataManager.getInstance().isoLocalFormat.parse(model.getExpiredDate()));
            }
            catch (ParseException e)
            {
                // On a parse error the label is shown alone; the log tag is the activity's class
                // name.
                AppLog.logError(DocumentActivity.class.getSimpleName(), e);
            }

            holder.expireView.setText(expireText);
        }
        else
        {
            holder.expireView.setVisibility(View.GONE);
        }

        if (model.isUniqueCode())
        {
            holder.idNumberView.setVisibility(View.VISIBLE);
            // The ID line is the label, a space and the unique code, shown only when
            // isUniqueCode() is true.
            String idNumberText = activity.getResources().getString(R.string.text_id_number) + " " + model.getUniqueCode();
            holder.idNumberView.setText(idNumberText);
        }
        else
        {
            holder.idNumberView.setVisibility(View.GONE);
        }

        holder.titleView.setText(model.getName());

        // The option line shows only when getOption() is exactly 1.
        if (model.getOption() == 1)
        {
            holder.optionView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.optionView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return documents.size();
    }

    protected class DocumentViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        MyFontTextView titleView;
        LinearLayout uploadLayout;
        MyFontTextView idNumberView;
        MyFontTextView expireView;
        MyFontTextView optionView;

        public DocumentViewHolder(View view)
        {
            super(view);
            imageView = view.findViewById(R.id.ivDocumentImage);
            titleView = view.findViewById(R.id.tvDocumentTittle);
            uploadLayout = view.findViewById(R.id.llDocumentUpload);
            idNumberView = view.findViewById(R.id.tvIdNumber);
            expireView = view.findViewById(R.id.tvExpireDate);
            optionView = view.findViewById(R.id.tvOption);
        }
    }
}
