/*
 * Lists ItemBean entries as swipeable rows, each showing the bean's number and a selection mark,
 * with edit and delete buttons revealed by a swipe. Through BaseSwipeAdapter, generateView builds
 * a row with its SwipeLayout and fillValues binds one position's data to that row. Tapping either
 * revealed button first closes all open rows, then passes the position to the matching side
 * listener if one is set.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.telvilix.camera.R;
import com.pelrora.bean.ItemBean;
import com.pelrora.utils.LanguageUtil;

import java.util.List;

public class MySwipeAdapter extends BaseSwipeAdapter {

    private final String TAG = "MySwipeAdapter";
    private Context context;
    private List<ItemBean> list;
    private SideOneListener sideOneListener;
    private SideTwoListener sideTwoListener;
    private OnItemClickListener onItemClickListener;

    public MySwipeAdapter(Context context, List<ItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSideOneListent(SideOneListener sideOneListener) {
        this.sideOneListener = sideOneListener;
    }

    public void setSideTwoListent(SideTwoListener sideTwoListener) {
        this.sideTwoListener = sideTwoListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ItemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The same id for every position; it must match the SwipeLayout's id in item_swipe, since
     * generateView finds the layout with it.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_swipe, null);

        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setSwipeEnabled(true);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

            }
        });
        swipeLayout.setClickToClose(true);

        return view;
    }

    @Override
    public void fillValues(int position, View convertView) {
        TextView name = (TextView) convertView.findViewById(R.id.tv_nickname);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_selected);

        TextView open = (TextView) convertView.findViewById(R.id.swipe_open);
        // Button labels are read from LanguageUtil on each bind, using the keys public_edit and
        // public_delete.
        open.setText(LanguageUtil.getInstance().getString("public_edit"));
        TextView delete = (TextView) convertView.findViewById(R.id.swipe_delete);
        delete.setText(LanguageUtil.getInstance().getString("public_delete"));
        name.setText(list.get(position).getNumber());
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows lay
        // out alike.
        imageView.setVisibility(list.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);

        // Listeners are set again on each bind, so a reused row reports the position it currently
        // shows; nothing happens beyond closing rows when no listener is set.
        delete.setOnClickListener(v -> {
            closeAllItems();
            if(null != sideTwoListener) {
                sideTwoListener.sideTwoAction(position);
            }
        });

        open.setOnClickListener(v -> {
            closeAllItems();
            if(null != sideOneListener) {
                sideOneListener.sideOneAction(position);
            }
        });

    }

    /**
     * Side one is the edit button and side two the delete button, as wired in fillValues.
     */
    public interface SideOneListener {
        void sideOneAction(int postion);
    }

    public interface SideTwoListener {
        void sideTwoAction(int postion);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
