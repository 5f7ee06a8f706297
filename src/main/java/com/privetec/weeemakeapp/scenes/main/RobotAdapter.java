/*
 * Binds a list of robots to RobotHolder rows in the home grid. Each row is inflated from
 * item_robot and given the robot's image, name and the robot itself, which its click handler uses.
 */
package com.privetec.weeemakeapp.scenes.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.weee.model.Robot;

import java.util.ArrayList;

public class RobotAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<Robot> robots = new ArrayList<>();

    public RobotAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list without notifying the adapter, so MainActivity sets it before
     * setAdapter.
     */
    public void setRobots(ArrayList<Robot> robots) {
        this.robots = robots;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_robot, viewGroup, false);
        return new RobotHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RobotHolder holder = (RobotHolder) viewHolder;
        Robot model = robots.get(i);
        // The model is passed as well so the holder's click acts on the robot bound to that row.
        holder.set(model.imageId(), model.name(), model);
    }

    @Override
    public int getItemCount() {
        return robots.size();
    }
}
