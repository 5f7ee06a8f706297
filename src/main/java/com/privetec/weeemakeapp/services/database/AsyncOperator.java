/*
 * Runs CodeProjectDao calls off the main thread by wrapping each one in a fresh AsyncTask that
 * holds the DAO and its argument. Writes are fire and forget: insert, update and delete give the
 * caller no completion notice or error. Reads go through GetAsyncTask, which hands the background
 * query result back on the main thread to a GetProjectCallback. Tasks started with execute() share
 * AsyncTask's default serial executor, so operations run one at a time in the order they were
 * issued.
 */
package com.privetec.weeemakeapp.services.database;

import android.os.AsyncTask;

import java.util.List;

public class AsyncOperator {

    private CodeProjectDao dao;

    public AsyncOperator(CodeProjectDao dao) {
        this.dao = dao;
    }

    /**
     * An AsyncTask instance can execute only once, so every call builds a new task instead of
     * reusing one.
     */
    public void insert(CodeProject codeProject) {
        new InsertAsyncTask(dao, codeProject).execute();
    }

    /**
     * Passing a null robot makes GetAsyncTask pick the unfiltered query.
     */
    public void getAll(GetProjectCallback callback) {
        new GetAsyncTask(dao, null, callback).execute();
    }

    /**
     * robot is used as a LIKE pattern, so % and _ act as wildcards. Passing null here behaves like
     * the unfiltered overload.
     */
    public void getAll(String robot, GetProjectCallback callback) {
        new GetAsyncTask(dao, robot, callback).execute();
    }

    public void delete(CodeProject project) {
        new DeleteAsyncTask(dao, project).execute();
    }

    public void update(CodeProject project) {
        new UpdateAsyncTask(dao, project).execute();
    }

    private static class InsertAsyncTask extends AsyncTask<Void, Void, Void> {

        private CodeProjectDao dao;
        private CodeProject codeProject;

        public InsertAsyncTask(CodeProjectDao dao, CodeProject codeProject) {
            this.dao = dao;
            this.codeProject = codeProject;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            this.dao.insert(this.codeProject);
            return null;
        }
    }

    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private CodeProjectDao dao;
        private CodeProject codeProject;

        public UpdateAsyncTask(CodeProjectDao dao, CodeProject codeProject) {
            this.dao = dao;
            this.codeProject = codeProject;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            this.dao.update(this.codeProject);
            return null;
        }
    }

    private static class GetAsyncTask extends AsyncTask<Void, Void, List<CodeProject>> {

        private CodeProjectDao dao;
        private String robot;
        private GetProjectCallback callback;
        public GetAsyncTask(CodeProjectDao dao,
                            String robot,
                            GetProjectCallback callback) {
            this.dao = dao;
            this.robot = robot;
            this.callback = callback;
        }

        @Override
        protected List<CodeProject> doInBackground(Void... voids) {
            // null means no filter. Any other value, including an empty string, goes to the LIKE
            // query, where an empty pattern matches only empty robot values.
            if (this.robot == null) {
                return this.dao.getAll();
            }
            return this.dao.getAll(this.robot);
        }

        @Override
        protected void onPostExecute(List<CodeProject> projects) {
            super.onPostExecute(projects);
            // onPostExecute runs on the main thread, so the callback may touch the UI. Without a
            // callback the fetched list is discarded.
            if (this.callback != null) {
                callback.onGetProjects(projects);
            }
        }
    }


    private static class DeleteAsyncTask extends AsyncTask<Void, Void, Void> {

        private CodeProjectDao dao;
        private CodeProject codeProject;

        public DeleteAsyncTask(CodeProjectDao dao, CodeProject codeProject) {
            this.dao = dao;
            this.codeProject = codeProject;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            this.dao.delete(this.codeProject);
            return null;
        }
    }

    public interface GetProjectCallback {
        void onGetProjects(List<CodeProject> projects);
    }
}
