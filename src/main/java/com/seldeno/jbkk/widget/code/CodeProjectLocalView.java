/*
 * Lists the code projects stored for the currently selected robot and lets the user open or delete
 * them. The adapter is backed directly by the projects field, which reloadData refills from
 * CodeProjectHelper. Tapping a row reports the project through the listener. The delete button
 * reports it too, then removes the database record and its file under the internal app data path,
 * and reloads the list.
 */
package com.seldeno.jbkk.widget.code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.privetec.weeemakeapp.services.database.CodeProject;
import com.privetec.weeemakeapp.services.database.CodeProjectHelper;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.utils.FileUtils;
import com.privetec.weeemakeapp.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeProjectLocalView extends FrameLayout {

    private BaseQuickAdapter<CodeProject, BaseViewHolder> localAdapter;
    /**
     * The adapter holds this same list instance. Clearing and refilling it, then calling
     * notifyDataSetChanged, is how new rows become visible.
     */
    private final List<CodeProject> projects = new ArrayList<>();
    private CodeProjectCalnerenView.OnLoadProjectListener listener;

    public void setListener(CodeProjectCalnerenView.OnLoadProjectListener listener) {
        this.listener = listener;
    }

    public CodeProjectLocalView(@NonNull Context context) {
        this(context, null);
    }

    public CodeProjectLocalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeProjectLocalView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        // Loads at construction, before setListener runs. This is fine because loading never uses
        // the listener.
        reloadData();
    }

    private void initialize() {
        View view = View.inflate(getContext(), R.layout.layout_code_project_local, null);
        addView(view);

        localAdapter = new BaseQuickAdapter<CodeProject, BaseViewHolder>(R.layout.item_code_project, projects) {
            @Override
            protected void convert(BaseViewHolder helper, CodeProject item) {
                helper.setText(R.id.txt_title, item.getName());
                // Registers the delete button so its taps reach the child-click listener instead
                // of the row-click listener.
                helper.addOnClickListener(R.id.btn_delete);
            }
        };
        localAdapter.setOnItemChildClickListener((adapter, itemView, position) -> {
            CodeProject codeProject = projects.get(position);
            if (itemView.getId() == R.id.btn_delete) {
                // The listener hears of the deletion while the record and file still exist.
                if (listener != null) {
                    listener.onDel(codeProject);
                }
                CodeProjectHelper.delete(getContext(), codeProject);
                // The stored file path is appended to the internal app data path, so it is
                // relative to that directory.
                FileUtils.delete(PathUtils.getInternalAppDataPath() + codeProject.getFilePath());
                // Reloads from the database instead of removing one row, so the list always
                // matches what is stored.
                reloadData();
            }
        });
        localAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            CodeProject codeProject = projects.get(position);
            if (listener != null) {
                listener.onLoad(codeProject);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rvLocal);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(localAdapter);
    }

    private void reloadData() {
        // With no robot selected the list keeps its current contents, which is empty on first
        // load.
        if (Weee.selectedRobot == null) {
            return;
        }
        // The callback replaces the whole list with the projects stored under this robot's id.
        CodeProjectHelper.queryAll(getContext(), Weee.selectedRobot.rId(), list -> {
            projects.clear();
            projects.addAll(list);
            localAdapter.notifyDataSetChanged();
        });
    }
}
