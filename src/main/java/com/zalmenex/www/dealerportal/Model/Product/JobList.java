/*
 * Holds one page of jobs: four paging counters and a list of ResultsBean rows. Each row carries
 * ids, status codes, a name, date strings and a closed flag for one job. All values pass through
 * plain accessors without checks.
 */
package com.zalmenex.www.dealerportal.Model.Product;

import java.util.List;

public class JobList {

    /**
     * The counters are independent ints; nothing here derives PageCount from RowCount and PageSize
     * or checks that they agree.
     */
    private int CurrentPage;
    private int PageCount;
    private int PageSize;
    private int RowCount;
    /**
     * This list is not created on demand, so getResults returns null until setResults is called.
     */
    private List<ResultsBean> Results;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getRowCount() {
        return RowCount;
    }

    public void setRowCount(int rowCount) {
        RowCount = rowCount;
    }

    public List<ResultsBean> getResults() {
        return Results;
    }

    public void setResults(List<ResultsBean> results) {
        Results = results;
    }

    /**
     * A static nested class, so rows can be built on their own; its int fields default to 0 and
     * its strings to null.
     */
    public static class ResultsBean {

        private int PeriodId;
        private int JobId;
        private int JobStatus;
        /**
         * Operation and JobStatus are bare ints whose values this class does not interpret.
         */
        private int Operation;
        private String Name;
        /**
         * The start, end and deadline dates are kept as unparsed strings.
         */
        private String StartDate;
        private String EndDate;
        private boolean IsClosed;
        private String PeriodUploadDeadLine;

        public int getPeriodId() {
            return PeriodId;
        }

        public void setPeriodId(int periodId) {
            PeriodId = periodId;
        }

        public int getJobId() {
            return JobId;
        }

        public void setJobId(int jobId) {
            JobId = jobId;
        }

        public int getJobStatus() {
            return JobStatus;
        }

        public void setJobStatus(int jobStatus) {
            JobStatus = jobStatus;
        }

        public int getOperation() {
            return Operation;
        }

        public void setOperation(int operation) {
            Operation = operation;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        /**
         * The getter is named isIsClosed because the field is IsClosed, so as a bean property it
         * is isClosed.
         */
        public boolean isIsClosed() {
            return IsClosed;
        }

        public void setIsClosed(boolean isClosed) {
            IsClosed = isClosed;
        }

        public String getPeriodUploadDeadLine() {
            return PeriodUploadDeadLine;
        }

        public void setPeriodUploadDeadLine(String periodUploadDeadLine) {
            PeriodUploadDeadLine = periodUploadDeadLine;
        }
    }
}
