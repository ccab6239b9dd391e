/*
 * Wraps a job's rating result in a single field, result, which holds two ratings, a result name
 * and a list of per-item outcomes. Each level is a static nested class with plain accessors.
 * Reading one item means calling getResult, then getJobResultForAppList, then that bean's getters.
 */
package com.zalmenex.www.dealerportal.Model.Product;

import java.util.List;

public class JobResult {

    /**
     * Null until setResult is called, and getResult returns it unchanged, so callers must check it
     * before going deeper.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Both ratings are kept as text; nothing here turns them into numbers.
         */
        private String SalesRating;
        private String HQRating;
        private String ResultName;
        private List<JobResultForAppListBean> JobResultForAppList;

        public String getSalesRating() {
            return SalesRating;
        }

        public void setSalesRating(String salesRating) {
            SalesRating = salesRating;
        }

        public String getHQRating() {
            return HQRating;
        }

        public void setHQRating(String hQRating) {
            HQRating = hQRating;
        }

        public String getResultName() {
            return ResultName;
        }

        public void setResultName(String resultName) {
            ResultName = resultName;
        }

        public List<JobResultForAppListBean> getJobResultForAppList() {
            return JobResultForAppList;
        }

        public void setJobResultForAppList(List<JobResultForAppListBean> jobResultForAppList) {
            JobResultForAppList = jobResultForAppList;
        }

        public static class JobResultForAppListBean {

            private String Name;
            /**
             * Both qualified values are ints that default to 0; this class gives their values no
             * meaning.
             */
            private int QualifiedBySalesRep;
            private int QualifiedByHQ;

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public int getQualifiedBySalesRep() {
                return QualifiedBySalesRep;
            }

            public void setQualifiedBySalesRep(int qualifiedBySalesRep) {
                QualifiedBySalesRep = qualifiedBySalesRep;
            }

            public int getQualifiedByHQ() {
                return QualifiedByHQ;
            }

            public void setQualifiedByHQ(int qualifiedByHQ) {
                QualifiedByHQ = qualifiedByHQ;
            }


        }
    }
}
