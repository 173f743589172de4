/*
 * Shows one OperationInfo's content in txtInterest. newInstance stores the operation in the
 * arguments. onCreateView inflates the layout and fills in the text. When the host is
 * ProjectAssiDetailActivity, it also stores the view in the host's interestView field so the
 * activity can update the text later.
 */
package com.ralmelor.symedor.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmelor.symedor.R;
import com.ralmelor.symedor.model.OperationInfo;

/**
 * 项目详情上的加息活动说明；所在的转让项目详情界面经interestView更新其中的txtInterest
 */
public class ProjectInterestFragment extends Fragment {

    private static final String ARG_OPERATION = "operation";

    public static ProjectInterestFragment newInstance(OperationInfo operation) {
        ProjectInterestFragment fragment = new ProjectInterestFragment();
        Bundle args = new Bundle();
        // Kept as a Serializable argument so it survives fragment recreation.
        args.putSerializable(ARG_OPERATION, operation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_project_interest_fragment, container, false);
        OperationInfo operation = (OperationInfo) getArguments().getSerializable(ARG_OPERATION);
        ((TextView) view.findViewById(R.id.txtInterest)).setText(operation.getContent());
        // Other hosts only display the text.
        if (getActivity() instanceof ProjectAssiDetailActivity) {
            ((ProjectAssiDetailActivity) getActivity()).interestView = view;
        }
        return view;
    }
}
