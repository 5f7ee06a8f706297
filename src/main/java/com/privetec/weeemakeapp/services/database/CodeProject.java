package com.privetec.weeemakeapp.services.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved block program: the robot it was written for, its name, and its file under the app data
 * folder. The fields are public because the generated CodeProjectDao_Impl reads and writes them.
 */
@Entity
public class CodeProject {

    @PrimaryKey(autoGenerate = true)
    public int identifier;

    public String robot;

    public String name;

    public String filePath;

    public long createDate;

    public int getIdentifier() {
        return identifier;
    }

    public String getRobot() {
        return robot;
    }

    public void setRobot(String robot) {
        this.robot = robot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * One row is one project: two instances read from the database match by identifier.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CodeProject && ((CodeProject) o).identifier == identifier;
    }

    @Override
    public int hashCode() {
        return identifier;
    }
}
