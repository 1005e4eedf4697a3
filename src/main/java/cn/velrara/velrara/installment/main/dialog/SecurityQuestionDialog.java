package cn.velrara.velrara.installment.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.module.installment.api.ContactsApi;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.CoreViewHolder;
import com.torlenex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.installment.model.response.KeyValueListResponse;
import pay.tairan.com.sdk.R;

public class SecurityQuestionDialog extends Dialog {
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private OnQuestionSelectedListener listener;
    private QuestionAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage;
    public List<KeyValueListResponse.KeyValue> contacts = new ArrayList<>();

    public SecurityQuestionDialog(Context context) {
        super(context);
    }

    public SecurityQuestionDialog(Context context, String questionType, OnQuestionSelectedListener listener) {
        super(context);
        this.listener = listener;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_relation_ship, null);
        closeButton = (ImageView) view.findViewById(R.id.close);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuestionAdapter();
        recyclerView.setAdapter(adapter);
        emptyLayout = (LinearLayout) view.findViewById(R.id.noEcard);
        emptyImage = (ImageView) view.findViewById(R.id.noImageView);
        emptyMessage = (TextView) view.findViewById(R.id.noMessage);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.trpay_default_ptr_progress);
        emptyMessage.setText("");
        loadContacts(questionType);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        ((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, (int) (320 * context.getResources().getDisplayMetrics().density)));
    }

    private void loadContacts(String questionType) {
        ContactsApi.queryContacts(questionType, new Callback<KeyValueListResponse>() {
            @Override
            public void onSuccess(KeyValueListResponse contactsResult) {
                if (contactsResult.results.size() > 0) {
                    contacts = contactsResult.results;
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessage.setText("");
                    emptyImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(int i, String error) {
                ToastUtil.show(error);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessage.setText("");
                emptyImage.setVisibility(View.INVISIBLE);
            }
        });
    }

    class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            bindQuestion(holder, position);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        public QuestionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_security_question, parent, false);
            return new QuestionViewHolder(view);
        }

        public void bindQuestion(QuestionViewHolder holder, final int position) {
            holder.questionView.setText(contacts.get(position).value);
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onQuestionSelected(contacts.get(position).value,contacts.get(position).key);
                    dismiss();
                }
            });
        }
    }

    class QuestionViewHolder extends CoreViewHolder {
        private TextView questionView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.question);
        }
    }

    public interface OnQuestionSelectedListener {
        void onQuestionSelected(String value, String key);
    }
}
