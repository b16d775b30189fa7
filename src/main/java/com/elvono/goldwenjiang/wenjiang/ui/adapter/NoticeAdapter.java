/*
 * Binds a list of NoticeResultBean items to rows that show a title, a summary, an image and a
 * status icon. The caller hands over data through setList before the list view asks for getCount.
 * getView inflates a row the first time a position is requested and caches it in hashMap under
 * that position. It then rebinds the item's fields on every call, so cached rows still show
 * current data.
 */
package com.elvono.goldwenjiang.wenjiang.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;
import com.elvono.goldwenjiang.framwork.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeResultBean> list;
    //用于存储View项的集合
    HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh. getCount reads this list directly, so it must be set before the adapter is
     * asked for rows.
     */
    public void setList(List<NoticeResultBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item that moves in the list gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //如果指定位置的item项为空，则加载并得到的相对应的item项
        if (hashMap.get(position) == null) {
            //这个是为了实现复用机制
            //即当原本位置的View滑出视线时，将其保存在内存中，当有View要显示时，不重新加载布局，而是重复利用内存中的View
            holder = new ViewHolder();
            // The convertView passed in is ignored and the cache lookup is by position only, so
            // each position keeps its own inflated row for the adapter's lifetime. For example,
            // scrolling through 50 notices leaves 50 cached rows.
            convertView = View.inflate(context, R.layout.message_notice_item, null);
            holder.title = convertView.findViewById(R.id.tv_notice_title);
            holder.content = convertView.findViewById(R.id.tv_notice_content);
            holder.img = convertView.findViewById(R.id.img_notice);
            holder.img_statu = convertView.findViewById(R.id.img_statu);
            //将得到的convertView存储到集合中
            hashMap.put(position, convertView);
            //给当前位置的item项设置一个Tag对象，以便以后进行打标识
            convertView.setTag(holder);
        } else {
            convertView = hashMap.get(position);
            //得到打的标识
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).f_title);
        holder.content.setText(list.get(position).f_summary);
        // A non-empty image string is passed to ImageLoader for the drawee view. An empty one
        // shows the launcher icon instead.
        if (!list.get(position).f_image.isEmpty()) {
            ImageLoader.getInstance().disPlayImage(holder.img, list.get(position).f_image);
        } else {
            holder.img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }

        // A state of 1 (read) hides the status icon; any other state shows it.
        holder.img_statu.setVisibility(list.get(position).state == 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public class ViewHolder {
        TextView title, content;
        SimpleDraweeView img;
        ImageView img_statu;
    }
}
