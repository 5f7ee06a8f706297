/*
 * Lists the selected robot's saved code projects in a single-column RecyclerView. The dialog owns
 * the list the adapter displays, reloads it from CodeProjectDatabase when created and after each
 * delete, and reports loads and deletes to an OnLoadProjectListener. Loading a project closes the
 * dialog; deleting one removes its database row and its file and keeps the dialog open.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.database.CodeProject;
import com.privetec.weeemakeapp.services.database.CodeProjectDatabase;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.utils.FileUtils;
import com.privetec.weeemakeapp.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeProjectListView extends Dialog{


    private Context context;
    public CodeProjectListView(Context context) {
        super(context);
        this.context = context;
    }

    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private CodeProjectAdapter adapter;
    /**
     * Shared with the adapter by reference; reloadData refills it in place so the adapter sees the
     * change.
     */
    private List<CodeProject> projects = new ArrayList<>();


    private OnLoadProjectListener listener;
    public void setListener(OnLoadProjectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        reloadData();
    }

    private void initialize(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_code_project_list, null);
        setContentView(view);
        manager = new GridLayoutManager(context, 1);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(manager);
        adapter = new CodeProjectAdapter(context);
        adapter.setProjects(projects);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CodeProjectAdapter.OnClickedListener() {
            @Override
            public void onClick(CodeProject project) {
                // Without a listener, a tap neither loads a project nor closes the dialog.
                if (listener != null){
                    listener.onLoad(project);
                    dismiss();
                }
            }

            @Override
            public void onDelete(CodeProject project) {
                if (listener != null){
                    listener.onDel(project);
                }
                // The listener is told before the database row and the file under the internal app
                // data path are removed.
                CodeProjectDatabase.getDatabase(context).getOperator().delete(project);
                FileUtils.delete(PathUtils.getInternalAppDataPath() + project.getFilePath());
                reloadData();
            }
        });
        // The later call wins: enabling cancel on outside touch also makes the dialog cancelable
        // again.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }


    private void reloadData(){

        // With no selected robot, the list keeps its current contents.
        if(Weee.selectedRobot == null){
            return;
        }
        CodeProjectDatabase.getDatabase(context).getOperator().getAll(Weee.selectedRobot.rId(), (projects) -> {
            // Clearing before adding replaces the old rows instead of appending duplicates.
            this.projects.clear();
            this.projects.addAll(projects);
            adapter.notifyDataSetChanged();
        });
    }

    public interface OnLoadProjectListener{
        void onLoad(CodeProject project);
        void onDel(CodeProject project);
    }
}
