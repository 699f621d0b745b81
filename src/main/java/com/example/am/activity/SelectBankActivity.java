/*
 * Lets the user search banks by name and returns the chosen one to the caller. Typing in the
 * search box is debounced and then calls getAllBank, which sends the current text and replaces the
 * shown list with the response. afterInitView does one load with the box as it stands. Tapping a
 * row sets RESULT_OK with the bank name and id and closes the screen.
 */
package com.example.am.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.adapter.BaseRecyclerViewAdapter;
import com.example.am.base.MyBaseActivity;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.BankDataResponseBody;
import com.example.am.model.CommonResponse;
import com.example.am.model.QueryBankRequest;
import com.example.am.util.NoSpaceFilter;
import com.example.am.util.UIUtil;
import com.example.am.view.SelectBankDecoration;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectBankActivity extends MyBaseActivity {
    /**
     * Backs the adapter; each response from getAllBank replaces its contents wholesale.
     */
    private List<BankDataResponseBody> list = new ArrayList<>();

    private EditText etSearchContent;
    private RecyclerView rvBank;
    private BaseRecyclerViewAdapter<BankDataResponseBody> adapter;
    private ImageButton ibBack;

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_bg_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    @Override
    protected void initView() {
        ibBack = findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        etSearchContent = findViewById(R.id.et_search_content);
        // Input goes through NoSpaceFilter before any query reads it.
        etSearchContent.setFilters(new InputFilter[]{new NoSpaceFilter()});

        // Waits until typing pauses for 500 ms, so a burst of keystrokes sends one query.
        // observeOn brings the call back to the main thread because debounce emits on another
        // scheduler and getAllBank reads the EditText.
        Disposable d = RxTextView.afterTextChangeEvents(etSearchContent)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent ignored) throws Exception {
                        // 调用接口
                        getAllBank();
                    }
                });
        // Kept in compositeDisposable with the screen's other subscriptions rather than dropped.
        compositeDisposable.add(d);

        rvBank = findViewById(R.id.rv_bank);
        rvBank.setLayoutManager(new LinearLayoutManager(this));
        rvBank.addItemDecoration(new SelectBankDecoration(this, 1));
        rvBank.setAdapter(adapter = new BaseRecyclerViewAdapter<BankDataResponseBody>(this, list, R.layout.recyclerview_item_bank_data) {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void setValueForItem(ViewHolder holder, int position) {
                TextView tvBankName = holder.getViewById(R.id.tv_bank_name);
                BankDataResponseBody bodyTemp = list.get(position);
                tvBankName.setText(bodyTemp.getBankName());
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // INTENT_BANK_NAME and INTENT_BANK_ID are the extras the caller receives with
                // RESULT_OK.
                intent.putExtra("INTENT_BANK_NAME", list.get(position).getBankName());
                intent.putExtra("INTENT_BANK_ID", list.get(position).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // 获取银行列表
        getAllBank();
    }

    private void getAllBank() {
        // Queries with whatever the search box holds at call time, so the debounced callback and
        // the first load share one path.
        QueryBankRequest body = new QueryBankRequest(etSearchContent.getText().toString());
        RxRetrofit.getInstance()
                .getService()
                .getAllBank(body)
                .compose(new RxRetrofit.CommonTransformer<>())
                .subscribe(new BaseObserver<CommonResponse<List<BankDataResponseBody>>>(this) {
                    @Override
                    public void onNext(CommonResponse<List<BankDataResponseBody>> response) {
                        super.onNext(response);

                        // Replaces rather than appends, so each search shows only that query's
                        // matches.
                        list.clear();
                        list.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_bank;
    }
}
