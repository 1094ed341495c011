/*
 * Maps a dish-menu reply into three groups: dish classes, dish subclasses and dishes, each
 * wrapping a count and a list. Field names mirror the JSON keys in the sample, including the mixed
 * case of dishclassList versus dishlist, so a name-based mapper needs them unchanged. Every value,
 * counts and prices included, is a String, so callers parse numbers themselves.
 */
package com.garletra.yycpxt.bean;

import java.util.List;

public class DishsListOutputBean {


    /**
     * msg : S0001
     * code : E0001
     * dishclass : {"dishclasscount":"2","dishclassList":[{"dishclassname":"早点","dishclasscode":"01"},{"dishclassname":"热菜","dishclasscode":"02"}]}
     * dishcount : {"dishcount":"1","dishlist":[{"dishname":"水杯","simplecode":"","dishmark":"酬金，可以买水杯","dishcode":"d0100371","dishprice":"1000.00","dishsubclasscode":"01"}]}
     * dishsubclasscount : {"dishsubclasscount":"2","dishsubclasslist":[{"dishclasscode":"02","dishsubclasscode":"01","dishsubclassname":"热菜"},{"dishclasscode":"01","dishsubclasscode":"01","dishsubclassname":"主食"}]}
     */

    private String msg;
    /**
     * Status strings from the reply, for example code E0001 and msg S0001 in the sample; this
     * class does not interpret them.
     */
    private String code;
    /**
     * An object holding the class count and the class list, not a bare number.
     */
    private Dishclass dishclass;
    /**
     * The object named dishcount wraps both a dishcount string and the dishlist, so the name
     * appears at two levels.
     */
    private Dishcount dishcount;
    /**
     * Holds the subclass count and list; subclasses point up to Dishclass entries through
     * dishclasscode.
     */
    private Dishsubclasscount dishsubclasscount;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Dishclass getDishclass() {
        return dishclass;
    }

    public void setDishclass(Dishclass dishclass) {
        this.dishclass = dishclass;
    }

    public Dishcount getDishcount() {
        return dishcount;
    }

    public void setDishcount(Dishcount dishcount) {
        this.dishcount = dishcount;
    }

    public Dishsubclasscount getDishsubclasscount() {
        return dishsubclasscount;
    }

    public void setDishsubclasscount(Dishsubclasscount dishsubclasscount) {
        this.dishsubclasscount = dishsubclasscount;
    }

    /**
     * dishclasscount arrives as text, for example "2", matching the two entries of dishclassList
     * in the sample; nothing here checks that they agree.
     */
    public static class Dishclass {
        /**
         * dishclasscount : 2
         * dishclassList : [{"dishclassname":"早点","dishclasscode":"01"},{"dishclassname":"热菜","dishclasscode":"02"}]
         */

        private String dishclasscount;
        /**
         * The key dishclassList keeps a capital L while dishlist and dishsubclasslist are
         * lowercase; each field follows its own JSON key.
         */
        private List<DishclassList> dishclassList;

        public String getDishclasscount() {
            return dishclasscount;
        }

        public void setDishclasscount(String dishclasscount) {
            this.dishclasscount = dishclasscount;
        }

        public List<DishclassList> getDishclassList() {
            return dishclassList;
        }

        public void setDishclassLists(List<DishclassList> dishclassList) {
            this.dishclassList = dishclassList;
        }


    }

    /**
     * One top-level dish class. Its dishclasscode, for example 01, is the value that
     * Dishsubclasslist.dishclasscode refers to.
     */
    public static class DishclassList {

        /**
         * dishclassname : 早点
         * dishclasscode : 01
         */

        private String dishclassname;
        private String dishclasscode;

        public String getDishclassname() {
            return dishclassname;
        }

        public void setDishclassname(String dishclassname) {
            this.dishclassname = dishclassname;
        }

        public String getDishclasscode() {
            return dishclasscode;
        }

        public void setDishclasscode(String dishclasscode) {
            this.dishclasscode = dishclasscode;
        }
    }

    public static class Dishcount {
        /**
         * dishcount : 1
         * dishlist : [{"dishname":"水杯","simplecode":"","dishmark":"酬金，可以买水杯","dishcode":"d0100371","dishprice":"1000.00","dishsubclasscode":"01"}]
         */

        private String dishcount;
        /**
         * Each entry links to its subclass through dishsubclasscode only.
         */
        private List<Dishlist> dishlist;

        public String getDishcount() {
            return dishcount;
        }

        public void setDishcount(String dishcount) {
            this.dishcount = dishcount;
        }

        public List<Dishlist> getDishlist() {
            return dishlist;
        }

        public void setDishlist(List<Dishlist> dishlist) {
            this.dishlist = dishlist;
        }


    }

    /**
     * One dish; all fields are strings.
     */
    public static class Dishlist {
        /**
         * dishname : 水杯
         * simplecode :
         * dishmark : 酬金，可以买水杯
         * dishcode : d0100371
         * dishprice : 1000.00
         * dishsubclasscode : 01
         */

        private String dishname;
        /**
         * Empty string in the sample rather than absent, so check for empty as well as null.
         */
        private String simplecode;
        private String dishmark;
        private String dishcode;
        /**
         * Price text such as 1000.00; parse it before comparing or summing, since as strings
         * "900.00" sorts after "1000.00".
         */
        private String dishprice;
        /**
         * In the sample, subclass code 01 occurs under both class 01 and class 02, so this code
         * alone does not pick one subclass; the class must be known from elsewhere.
         */
        private String dishsubclasscode;

        public String getSimplecode() {
            return simplecode;
        }

        public void setSimplecode(String simplecode) {
            this.simplecode = simplecode;
        }

        public String getDishname() {
            return dishname;
        }

        public void setDishname(String dishname) {
            this.dishname = dishname;
        }

        public String getDishmark() {
            return dishmark;
        }

        public void setDishmark(String dishmark) {
            this.dishmark = dishmark;
        }

        public String getDishcode() {
            return dishcode;
        }

        public void setDishcode(String dishcode) {
            this.dishcode = dishcode;
        }

        public String getDishprice() {
            return dishprice;
        }

        public void setDishprice(String dishprice) {
            this.dishprice = dishprice;
        }

        public String getDishsubclasscode() {
            return dishsubclasscode;
        }

        public void setDishsubclasscode(String dishsubclasscode) {
            this.dishsubclasscode = dishsubclasscode;
        }
    }

    /**
     * Wraps the subclass count as text plus the list, the same shape as Dishclass.
     */
    public static class Dishsubclasscount {
        /**
         * dishsubclasscount : 2
         * dishsubclasslist : [{"dishclasscode":"02","dishsubclasscode":"01","dishsubclassname":"热菜"},{"dishclasscode":"01","dishsubclasscode":"01","dishsubclassname":"主食"}]
         */

        private String dishsubclasscount;
        /**
         * Entries hold their parent dishclasscode, so subclasses can be grouped under classes by
         * it.
         */
        private List<Dishsubclasslist> dishsubclasslist;

        public String getDishsubclasscount() {
            return dishsubclasscount;
        }

        public void setDishsubclasscount(String dishsubclasscount) {
            this.dishsubclasscount = dishsubclasscount;
        }

        public List<Dishsubclasslist> getDishsubclasslist() {
            return dishsubclasslist;
        }

        public void setDishsubclasslist(List<Dishsubclasslist> dishsubclasslist) {
            this.dishsubclasslist = dishsubclasslist;
        }
    }

    /**
     * One subclass, identified by the pair dishclasscode and dishsubclasscode, since the sample
     * reuses subclass code 01 for two classes.
     */
    public static class Dishsubclasslist {
        /**
         * dishclasscode : 02
         * dishsubclasscode : 01
         * dishsubclassname : 热菜
         */

        private String dishclasscode;
        private String dishsubclasscode;
        private String dishsubclassname;

        public String getDishclasscode() {
            return dishclasscode;
        }

        public void setDishclasscode(String dishclasscode) {
            this.dishclasscode = dishclasscode;
        }

        public String getDishsubclassname() {
            return dishsubclassname;
        }

        public void setDishsubclassname(String dishsubclassname) {
            this.dishsubclassname = dishsubclassname;
        }

        public String getDishsubclasscode() {
            return dishsubclasscode;
        }

        public void setDishsubclasscode(String dishsubclasscode) {
            this.dishsubclasscode = dishsubclasscode;
        }
    }
}
