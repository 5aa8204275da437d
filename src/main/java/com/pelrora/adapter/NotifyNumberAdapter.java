/*
 * Lists notification phone numbers, each shown as text or, in edit mode with modify on, as an
 * editable field, with a delete icon shown in edit mode. The constructor and
 * notifyDataSetChanged(list, mode) copy the numbers into the three-slot array newNumbers, which
 * getView displays, while numberList sets the row count and deleteListener receives delete taps.
 * The mode flags and clickedPosition are changed through the overloads and setters and take effect
 * on the next redraw.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;

import java.util.ArrayList;

public class NotifyNumberAdapter extends BaseAdapter {
    private Context context;
    private boolean isEditMode = false,isSave,isModify = false;
    private int clickedPosition = -1;
    private ArrayList<String> numberList;
    /**
     * Slots past the current list keep older values: if the list shrinks from three numbers to
     * two, slot 2 keeps its old number but getCount hides it. Lists of more than three numbers do
     * not fit.
     */
    private String[] newNumbers = new String[3];
    private NumberDeleteListener deleteListener;
    public ArrayList<String> tempNumberList = new ArrayList<>();
    private ArrayList<ViewHolder> viewHolderList = new ArrayList<>();

    public interface NumberDeleteListener{
        void deleteNumber(int position);
    }

    public NotifyNumberAdapter(Context context , ArrayList<String> numberList, NumberDeleteListener deleteListener) {
        this.context = context;
        this.numberList = numberList;
        this.deleteListener = deleteListener;
        for (int i = 0; i < numberList.size(); i++) {
            newNumbers[i] = numberList.get(i);
        }
    }

    /**
     * Copies only the first numberList.size() slots before redrawing.
     */
    public void notifyDataSetChanged(ArrayList<String> numberList,boolean isEditMode) {
        this.numberList = numberList;
        this.isEditMode = isEditMode;
        for (int i = 0; i < numberList.size(); i++) {
            newNumbers[i] = numberList.get(i);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * Stores the row whose edit field gets focus on the next redraw.
     */
    public void notifyDataSetChanged(int  clickPosition) {
        this.clickedPosition = clickPosition;
        notifyDataSetChanged();
    }

    public void setIsModify(boolean isModifyNum) {
        isModify = isModifyNum;
    }

    public void setClickPosition(int position){
        clickedPosition = position;
    }

    @Override
    public int getCount() {
        return numberList.size();
    }

    @Override
    public Object getItem(int position) {
        return numberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // The holder is created with the row, but its view fields are looked up again on every
        // bind.
        if (null == convertView){
            convertView = View.inflate(context, R.layout.item_phone_number_list,null);
            mHolder = new ViewHolder();
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The text shown comes from newNumbers, while the delete handler reads numberList.
        final String number = newNumbers[position];

        mHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete_set_number);
        mHolder.tv_number_sl = (TextView) convertView.findViewById(R.id.tv_number_sl);
        mHolder.tv_number_sl.setText(number);
        mHolder.et_number_sl = (EditText) convertView.findViewById(R.id.et_number_sl);

        if(number != null) {
            mHolder.tv_number_sl.setText(number);
            mHolder.et_number_sl.setText(number);
        }

        // Edit with modify shows the edit field and the delete icon; edit alone shows the text and
        // the delete icon; outside edit mode only the text shows.
        if (isEditMode) {
            mHolder.iv_delete.setVisibility(View.VISIBLE);
            if (isModify) {
                mHolder.et_number_sl.setVisibility(View.VISIBLE);
                mHolder.tv_number_sl.setVisibility(View.GONE);
            } else {
                mHolder.et_number_sl.setVisibility(View.GONE);
                mHolder.tv_number_sl.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.tv_number_sl.setVisibility(View.VISIBLE);
            mHolder.iv_delete.setVisibility(View.GONE);
            mHolder.et_number_sl.setVisibility(View.GONE);
        }

        mHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the listener is told, the edit field is reset to the stored number for
                // this position, dropping any unsaved typing; deleteListener must be non-null.
                mHolder.et_number_sl.setText(numberList.get(position));
                deleteListener.deleteNumber(position);
            }
        });

        ViewHolder finalMHolder = mHolder;
        mHolder.et_number_sl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable drawable = finalMHolder.et_number_sl.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                //不是按下事件，不再处理
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable. Example: width 400,
                // right padding 16 and a drawable 48 wide mean a press at x above 336 clears the
                // field.
                if (motionEvent.getX() > finalMHolder.et_number_sl.getWidth()
                        - finalMHolder.et_number_sl.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    finalMHolder.et_number_sl.setText("");
                }
                // The tag holds the row's position, set on each bind, so the touched row is the
                // one refocused on the next redraw.
                clickedPosition = (Integer) finalMHolder.et_number_sl.getTag();
                finalMHolder.et_number_sl.setText(finalMHolder.et_number_sl.getText());
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        mHolder.et_number_sl.setTag(position);

        // After a redraw, the remembered row regains focus with the cursor placed after its last
        // character.
        if (position == clickedPosition) {
            mHolder.et_number_sl.requestFocus();
            mHolder.et_number_sl.setSelection(mHolder.et_number_sl.getText().toString().length());
        }

        return convertView;
    }

    class ViewHolder{
        public TextView tv_number_sl;
        public EditText et_number_sl;
        public ImageView iv_delete;
    }
}
