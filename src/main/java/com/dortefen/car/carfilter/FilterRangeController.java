package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.FilterItemBean;

import java.util.HashMap;

/**
 * Custom range of a filter item (the "-1000" option, e.g. a price range typed by the user). The
 * bean carries the item's param id; confirming sends "select" with {id: "min_max"} (an open end
 * left empty) and the range as select text; back pops this panel.
 */
public class FilterRangeController extends SubViewController implements View.OnClickListener {

    private final FilterItemBean mBean;
    private final int mBtnPos;
    private EditText mMinEdit;
    private EditText mMaxEdit;

    public FilterRangeController(Context context, ViewController viewController, FilterItemBean bean, int btnPos) {
        super(viewController);
        mBean = bean;
        mBtnPos = btnPos;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_filter_range_layout, null);
        ((TextView) view.findViewById(R.id.tv_filter_range_title)).setText(mBean.getText());
        mMinEdit = (EditText) view.findViewById(R.id.et_filter_range_min);
        mMaxEdit = (EditText) view.findViewById(R.id.et_filter_range_max);
        Button ok = (Button) view.findViewById(R.id.btn_filter_range_ok);
        ok.setOnClickListener(this);
        view.findViewById(R.id.btn_filter_range_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_filter_range_back) {
            onBack();
            return;
        }
        Bundle bundle = rangeBundle(mMinEdit.getText().toString().trim(), mMaxEdit.getText().toString().trim());
        if (bundle == null) {
            Toast.makeText(getContext(), R.string.car_filter_range_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        getOnControllerActionListener().onControllerAction("select", bundle);
    }

    /**
     * The select bundle of a typed range, or null when both ends are empty; a reversed range is
     * put in order.
     */
    Bundle rangeBundle(String min, String max) {
        if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            return null;
        }
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(min) > Double.parseDouble(max)) {
            String t = min;
            min = max;
            max = t;
        }
        String text;
        if (TextUtils.isEmpty(min)) {
            text = max + getContext().getString(R.string.car_filter_range_below);
        } else if (TextUtils.isEmpty(max)) {
            text = min + getContext().getString(R.string.car_filter_range_above);
        } else {
            text = min + "-" + max;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(mBean.getId(), min + "_" + max);
        Bundle bundle = new Bundle();
        bundle.putInt("FILTER_BTN_POS", mBtnPos);
        bundle.putSerializable("FILTER_SELECT_PARMS", params);
        bundle.putString("FILTER_SELECT_TEXT", text);
        bundle.putString("FILTER_SELECT_ACTION", "");
        return bundle;
    }

    @Override
    public boolean onBack() {
        return getControllerStack().popController();
    }
}
