/*
 * Shows two parallel string lists from the launching Intent as two-line rows. Each key is a row's
 * title and the value at the same index is its subtitle. The inner adapter reads the activity's
 * lists directly, and a view holder stored in each row view's tag avoids looking up the text views
 * again.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

import java.util.ArrayList;

public class AudioAdapterInfoUI extends BaseActivity {

    public static final String TAG = AudioAdapterInfoUI.class.getSimpleName();

    /**
     * Callers must put both lists under these keys, with the value at each index belonging to the
     * key at the same index.
     */
    public static final String EXTRA_DATA_LIST_KEYS = TAG + ".EXTRA_DATA_LIST_K";
    public static final String EXTRA_DATA_LIST_VALUES = TAG + ".EXTRA_DATA_LIST_V";

    private ArrayList<String> keyList;
    private ArrayList<String> valueList;
    private ListView listView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_adapter_info);
        keyList = getIntent().getStringArrayListExtra(EXTRA_DATA_LIST_KEYS);
        valueList = getIntent().getStringArrayListExtra(EXTRA_DATA_LIST_VALUES);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new InfoAdapter();
        listView.setAdapter(adapter);
    }

    private class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from the keys list alone. If the keys extra is missing, this
            // call throws, and the values list must hold at least as many entries as the keys
            // list.
            return keyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A recycled row view already carries its holder in the tag, so only new rows are
            // inflated and bound to their text views.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bindRow(position);
            return convertView;
        }

        private class ViewHolder {

            TextView titleView;
            TextView subtitleView;

            /**
             * The position indexes both lists. For example, position 2 shows keyList entry 2 above
             * valueList entry 2.
             */
            private void bindRow(int position) {
                titleView.setText(keyList.get(position));
                subtitleView.setText(valueList.get(position));
            }

            private void bindViews(View convertView) {
                titleView = (TextView) convertView.findViewById(android.R.id.text1);
                subtitleView = (TextView) convertView.findViewById(android.R.id.text2);
            }
        }
    }
}
