/*
 * Room DAO for saved code projects: single-row insert, delete and update, plus a filtered and an
 * unfiltered list query.
 */
package com.privetec.weeemakeapp.services.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CodeProjectDao {

    @Insert
    void insert(CodeProject codeProject);

    @Delete
    void delete(CodeProject project);

    @Update
    void update(CodeProject project);

    /**
     * SQLite LIKE matches ASCII letters case-insensitively and treats % and _ inside robot as
     * wildcards.
     */
    @Query("SELECT * FROM codeproject WHERE robot LIKE :robot")
    List<CodeProject> getAll(String robot);

    @Query("SELECT * FROM codeproject")
    List<CodeProject> getAll();
}
