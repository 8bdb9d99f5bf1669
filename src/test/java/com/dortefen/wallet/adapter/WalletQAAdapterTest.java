/*
 * Checks WalletQAAdapter on its own. An adapter created with null reports no items until setData
 * gives it one entry. A holder is then created against a plain FrameLayout parent and bound at
 * position 0, and the row must show the entry's title and content.
 */
package com.dortefen.wallet.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;
import com.dortefen.model.WalletQABean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Each FAQ entry becomes a row showing its question and answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletQAAdapterTest {

    @Test
    public void rowShowsQuestionAndAnswer() {
        WalletQABean.WalletQA qa = new WalletQABean.WalletQA();
        qa.title = "How long does a withdrawal take?";
        qa.content = "Within 2 working days.";
        ArrayList<WalletQABean.WalletQA> list = new ArrayList<>();
        list.add(qa);

        // Built with null and given no data, so the count starts at 0.
        WalletQAAdapter adapter = new WalletQAAdapter(null);
        assertEquals(0, adapter.getItemCount());
        adapter.setData(list);
        assertEquals(1, adapter.getItemCount());

        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        // createViewHolder is the public RecyclerView entry that calls the adapter's
        // onCreateViewHolder, and a FrameLayout serves as a parent for inflation.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        // The cast matches the holder type that the adapter's onBindViewHolder is declared with.
        adapter.onBindViewHolder((WalletQAAdapter.WalletQAHolder) holder, 0);
        assertEquals(qa.title, ((TextView) holder.itemView.findViewById(R.id.wallet_qa_item_title)).getText().toString());
        assertEquals(qa.content, ((TextView) holder.itemView.findViewById(R.id.wallet_qa_item_content)).getText().toString());
    }
}
