/*
 * Binds a list of CodeProject rows to CodeProjectHolder views and routes each row's tap and delete
 * events to one OnClickedListener. The list is shared by reference with the caller, which changes
 * it and triggers the refreshes.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.database.CodeProject;

import java.util.ArrayList;
import java.util.List;

public class CodeProjectAdapter extends RecyclerView.Adapter{

    private List<CodeProject> projects = new ArrayList<>();
    /**
     * Swaps the list reference without notifying RecyclerView, so the caller must call a notify
     * method after changing the data.
     */
    public void setProjects(List<CodeProject> projects) {
        this.projects = projects;
    }

    public interface OnClickedListener{
        void onClick(CodeProject codeProject);
        void onDelete(CodeProject codeProject);
    }

    private OnClickedListener listener;
    public void setListener(OnClickedListener listener) {
        this.listener = listener;
    }
    private LayoutInflater inflater;

    public CodeProjectAdapter(Context context){

        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.item_code_project, viewGroup, false);
        return new CodeProjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CodeProjectHolder holder = (CodeProjectHolder) viewHolder;
        CodeProject codeProject = projects.get(i);
        holder.set(codeProject.getName(), codeProject);
        // Rebinding replaces the holder's title, project and delete listener, so a recycled holder
        // always reports the project now at this position.
        holder.setListener((delProject)-> {


            // The adapter's listener is read at tap time, so it may be set after binding.
            if (listener != null){
                listener.onDelete(delProject);
            }
        });
        holder.itemView.setOnClickListener((v)->{
            if(listener != null) listener.onClick(codeProject);
        });
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

}
