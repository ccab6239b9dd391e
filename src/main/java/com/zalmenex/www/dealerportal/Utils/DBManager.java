/*
 * Reads and writes the SQLite database that AssetsDatabaseManager opens under the name "area". The
 * address lookups walk that database's province, city and district tables by name. The same
 * database also holds two tables created on first save: a shopping cart keyed by user and product
 * id, and a product cache keyed by kId. Every method fetches the database from the manager itself.
 * The write methods close it through the manager when they finish. The two queryShopCart methods
 * leave it open because they hand back a live cursor.
 */
package com.zalmenex.www.dealerportal.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmenex.www.dealerportal.Model.Product.Product;
import com.zalmenex.www.dealerportal.Model.ShopCart.ShopCartItem;

import java.util.ArrayList;
import java.util.Date;

public class DBManager {

    /**
     * Selects whole province rows, but getProvinces reads only the ProvinceName column from them.
     */
    private static final String sqlProvince = "SELECT * FROM S_Province";
    /**
     * The methods below pass the literal "area" to AssetsDatabaseManager instead of this constant;
     * both name the same database.
     */
    public final static String DB_NAME = "area";
    //region ShopCart 购物车表
    public final static String TABLE_ShopCart = "S_ShopCart"; //表 购物车
    /**
     * Column names of S_ShopCart. The table's primary key is (UserName, Pid), so each user has at
     * most one row per product. Its CHECK allows Type to be only 1, 2 or 3.
     */
    public final static String kUserName = "UserName";
    public final static String kPID = "Pid";
    public final static String kCount = "Number";
    public final static String kWareHouse = "WareHouse";
    public final static String kType = "Type";
    //endregion
    //region Product
    public final static String TABLE_Product = "S_Product"; //表 商品
    /**
     * Each constant is both its own name and the column name in S_Product. The order in which
     * saveProduct lists them in CREATE TABLE fixes the column order, and its positional insert
     * depends on that order.
     */
    public final static String kSeriesNumber = "kSeriesNumber";
    public final static String kMOQ = "kMOQ";
    public final static String kPrepareForStock = "kPrepareForStock";
    public final static String kWarehouseId = "kWarehouseId";
    public final static String kCurrentInventoryCount = "kCurrentInventoryCount";
    public final static String kProductImageList = "kProductImageList";
    public final static String kAvailable = "kAvailable";
    public final static String kSalesActivityID = "kSalesActivityID";
    public final static String kIsDianJian = "kIsDianJian";
    public final static String kDetail = "kDetail";
    public final static String kSellRMBPrice = "kSellRMBPrice";
    public final static String kStartDate = "kStartDate";
    public final static String kWeight = "kWeight";
    public final static String kComboInventoryName = "kComboInventoryName";
    public final static String kIsCanBuy = "kIsCanBuy";
    public final static String kUseRange = "kUseRange";
    public final static String kCanBuyMax = "kCanBuyMax";
    public final static String kPaymentMethod = "kPaymentMethod";
    public final static String kSku = "kSku";
    public final static String kShortDescription = "kShortDescription";
    public final static String kName = "kName";
    public final static String kTaiKeStatus = "kTaiKeStatus";
    public final static String kEndDate = "kEndDate";
    public final static String kSalesTarget = "kSalesTarget";
    /**
     * Primary key of S_Product. saveProduct decides between insert and update by this value, and
     * queryProductById looks products up by it.
     */
    public final static String kId = "kId";
    public final static String kSellPointPrice = "kSellPointPrice";


    //endregion


    public static ArrayList<String> getProvinces() {
        // Returns null only when the manager has no database. Any exception during the query is
        // swallowed, so the caller may get an empty or partly filled list instead. After reading,
        // both the handle and the manager's entry are closed, so the next call opens the database
        // again.
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
        if (db == null) {
            return null;
        }
        ArrayList<String> listProvince = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(sqlProvince, null);
            while (cursor.moveToNext()) {
                // getColumnIndex looks up the column by name, so this does not depend on the
                // column order of S_Province.
                String province = cursor.getString(cursor
                        .getColumnIndex("ProvinceName"));
                listProvince.add(province);
            }
            cursor.close();
            db.close();
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {

        }
        return listProvince;
    }


    /**
     * Joins cities to provinces on ProvinceID and filters on the exact province name. A name with
     * no match gives an empty list, not null. Null is returned only when the manager has no
     * database.
     */
    public static ArrayList<String> getCityByProvince(String province) {
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
        if (db == null) {
            return null;
        }
        ArrayList<String> listCity = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from S_City as tc join S_Province as tp on tc.ProvinceID=tp.ProvinceID where tp.ProvinceName=?", new String[]{province});
            while (cursor.moveToNext()) {
                String city = cursor.getString(cursor
                        .getColumnIndex("CityName"));
                listCity.add(city);
            }
            cursor.close();
            db.close();
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {

        }
        return listCity;
    }


    /**
     * Works the same way as getCityByProvince, one level down: districts are joined to cities on
     * CityID and matched by exact city name.
     */
    public static ArrayList<String> getDistrictByCity(String city) {
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
        if (db == null) {
            return null;
        }
        ArrayList<String> listDistrict = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from S_District as td join S_City as tc on td.CityID=tc.CityID where tc.CityName=?", new String[]{city});
            while (cursor.moveToNext()) {
                String district = cursor.getString(cursor
                        .getColumnIndex("DistrictName"));
                listDistrict.add(district);
            }
            cursor.close();
            db.close();
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {

        }
        return listDistrict;
    }


    /**
     * Upserts one cart row for (user, item pid). It inserts when no row exists and otherwise
     * overwrites the warehouse, type and count. Failures, including a checkout type outside 1 to 3
     * that breaks the CHECK, are only logged.
     */
    public static void saveShopCartItem(ShopCartItem item, String user) {

        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            StringBuilder stringBuilder = new StringBuilder();
            // The table is created here only if it is missing. Until the first save has run, the
            // queryShopCart methods hit a missing table, catch the exception and return null.
            stringBuilder.append("CREATE TABLE if not exists ").append(TABLE_ShopCart).append(" ( ").append(kUserName).append(" VARCHAR,").append(kPID).append(" VARCHAR,")
                    .append(kCount).append(" INTEGER,").append(kWareHouse).append(" VARCHAR ,").append(kType).append(" INTEGER ,")
                    .append(" CHECK ( Type='1' or Type='2' or Type='3')").append(",PRIMARY KEY (UserName,Pid))");
            db.execSQL(stringBuilder.toString());
            // Looks up the existing row by the full primary key, so the result has zero or one
            // row.
            Cursor cursor = db.rawQuery("select * from S_ShopCart where Pid = ? and UserName=?", new String[]{item.getPid(), user});
            if (cursor.getCount() <= 0 || cursor == null) {
                // Values are bound by position in table order: UserName, Pid, Number, WareHouse,
                // Type. All are bound as strings, and the INTEGER columns convert numeric text.
                // For example, "3" is stored as 3.
                db.execSQL("insert into S_ShopCart values (?,?,?,?,?)", new Object[]{String.valueOf(user), String.valueOf(item.getPid()), String.valueOf(item.getNumber()), String.valueOf(item.getWarehouse()), String.valueOf(item.getCheckOutType())});
            } else {
                // Only the non-key columns change; UserName and Pid stay as they are.
                ContentValues values = new ContentValues();
                values.put(kWareHouse, item.getWarehouse());
                values.put(kType, item.getCheckOutType());
                values.put(kCount, item.getNumber());
                db.update(TABLE_ShopCart, values, "Pid=? and UserName=?", new String[]{item.getPid(), user});
            }
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception ex) {
            String s = ex.toString();
            Log.e("SaveShopCart", s);
        }
    }


    /**
     * Returns an open cursor positioned before the first row, or null if opening the database or
     * the query throws. The caller must close the cursor. The database is not closed here, because
     * the returned cursor still reads from it.
     */
    public static Cursor queryShopCart(String user) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            cursor = db.rawQuery("select * from S_ShopCart where UserName=?", new String[]{user});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    public static Cursor queryShopCart(String user, int checkoutType) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            // rawQuery takes only string arguments, so the type is turned into text; for example,
            // 2 becomes "2". SQLite compares it against the INTEGER Type column after converting
            // its affinity.
            cursor = db.rawQuery("select * from S_ShopCart where UserName=? and Type=?", new String[]{user, checkoutType + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Upserts a product by kId into the cached S_Product table, creating the table on first use.
     * Any exception is only logged. That includes a payment method outside 1 to 3, which breaks
     * the CHECK.
     */
    public static void saveProduct(Product product) {

        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE if not exists ").append(TABLE_Product).append(" ( ").append(kSeriesNumber).append(" VARCHAR ,").append(kMOQ).append(" INTEGER ,")
                    .append(kPrepareForStock).append(" BIT ,").append(kWarehouseId).append(" VARCHAR ,").append(kCurrentInventoryCount).append(" INTEGER ,").append(kProductImageList).append(" TEXT ,").
                    append(kAvailable).append(" BIT ,").append(kSalesActivityID).append(" VARCHAR ,").append(kIsDianJian).append(" BIT ,").append(kDetail).append(" TEXT ,")
                    .append(kSellRMBPrice).append(" DOUBLE ,").append(kStartDate).append(" DATE ,").append(kWeight).append(" VARCHAR ,").append(kComboInventoryName).append(" VARCHAR ,")
                    .append(kIsCanBuy).append(" INTEGER ,").append(kUseRange).append(" VARCHAR ,").append(kCanBuyMax).append(" INTEGER ,").append(kPaymentMethod).append(" INTEGER ,").
                    append(kSku).append(" VARCHAR ,").append(kShortDescription).append(" TEXT ,").
                    append(kName).append(" VARCHAR ,").append(kTaiKeStatus).append(" BIT ,").append(kEndDate).append(" DATE ,").append(kSalesTarget).append(" VARCHAR ,")
                    .append(kId).append(" VARCHAR ,").append(kSellPointPrice).append(" DOUBLE ,")
                    .append("CHECK ( ").append(kPaymentMethod).append("='1' or ").append(kPaymentMethod).append("='2' OR ").append(kPaymentMethod).append("='3'").append("),").append("PRIMARY KEY ").append("(").append(kId).append("))");
            db.execSQL(stringBuilder.toString());
            // Since kId is the primary key, the count is 0 or 1, and it decides between the insert
            // branch and the update branch.
            Cursor cursor = db.rawQuery("select * from S_Product where kId = ?", new String[]{product.getId()});

            cursor.moveToNext();
            int count = cursor.getCount();

            if (count <= 0 || cursor == null) {
                // The image list is stored as the text form of List.toString. For example, two
                // entries a.jpg and b.jpg become "[a.jpg, b.jpg]", and a null list becomes the
                // text "null".
                String imageString = null;
                ArrayList<String> imageList = product.getProductImageList();
                if (imageList != null) {
                    imageString = imageList.toString();
                } else {
                    imageString = "null";
                }
                String detail = product.getDetail();
                // There are 26 placeholders bound by position, so they must follow the CREATE
                // TABLE column order above. String.valueOf turns a null object into the text
                // "null", which is the marker queryProductById checks for missing dates. Booleans
                // are written as "true" or "false".
                db.execSQL("insert into S_Product values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        String.valueOf(product.getSeriesNumber()), String.valueOf(product.getMOQ()), String.valueOf(product.isPrepareForStock()), String.valueOf(product.getWarehouseId()),
                        String.valueOf(product.getCurrentInventoryCount()), imageString, String.valueOf(product.isAvailable()), String.valueOf(product.getSalesActivityID()),
                        String.valueOf(product.isDianJian()), String.valueOf(detail), String.valueOf(product.getSellRMBPrice()), String.valueOf(product.getStartDate()),
                        String.valueOf(product.getWeight()), String.valueOf(product.getComboInventoryName()), String.valueOf(product.getIsCanBuy()), String.valueOf(product.getUseRange()),
                        String.valueOf(product.getCanBuyMax()), String.valueOf(product.getPaymentMethod()), String.valueOf(product.getSku()), String.valueOf(product.getShortDescription()),
                        String.valueOf(product.getName()), String.valueOf(product.isTaiKeStatus()), String.valueOf(product.getEndDate()), String.valueOf(product.getSalesTarget()),
                        String.valueOf(product.getId()), String.valueOf(product.getSellPointPrice())});
            } else {
                String imageString = null;
                ArrayList<String> imageList = product.getProductImageList();
                if (imageList != null) {
                    imageString = imageList.toString();
                } else {
                    imageString = "null";
                }
                // The update path uses typed ContentValues instead. The dates are turned into
                // "null" or Date.toString by hand so they match the text that the insert path
                // writes.
                ContentValues values = new ContentValues();
                values.put(kSeriesNumber, product.getSeriesNumber());
                values.put(kMOQ, product.getMOQ());
                values.put(kPrepareForStock, product.isPrepareForStock());
                values.put(kWarehouseId, product.getWarehouseId());
                values.put(kCurrentInventoryCount, product.getCurrentInventoryCount());
                values.put(kProductImageList, imageString);
                values.put(kAvailable, product.isAvailable());
                values.put(kSalesActivityID, product.getSalesActivityID());
                values.put(kIsDianJian, product.isDianJian());
                values.put(kDetail, product.getDetail());
                values.put(kSellRMBPrice, product.getSellRMBPrice());
                values.put(kStartDate, product.getStartDate() == null ? "null" : product.getStartDate().toString());
                values.put(kWeight, product.getWeight());
                values.put(kComboInventoryName, product.getComboInventoryName());
                values.put(kIsCanBuy, product.getIsCanBuy());
                values.put(kUseRange, product.getUseRange());
                values.put(kCanBuyMax, product.getCanBuyMax());
                values.put(kPaymentMethod, product.getPaymentMethod());
                values.put(kSku, product.getSku());
                values.put(kShortDescription, product.getShortDescription());
                values.put(kName, product.getName());
                values.put(kTaiKeStatus, product.isTaiKeStatus());
                values.put(kEndDate, product.getEndDate() == null ? "null" : product.getEndDate().toString());
                values.put(kSalesTarget, product.getSalesTarget());
                values.put(kId, product.getId());
                values.put(kSellPointPrice, product.getSellPointPrice());
                db.update(TABLE_Product, values, kId + "=?", new String[]{product.getId()});
            }

            Cursor c = db.rawQuery("select * from S_Product", null);

            while (c.moveToNext()) {
                String productImageList = c.getString(c.getColumnIndex("kProductImageList"));
                String detail = c.getString(c.getColumnIndex("kDetail"));
                String prepareForStock = c.getString(c.getColumnIndex("kPrepareForStock"));
                String salesTarget = c.getString(c.getColumnIndex("kSalesTarget"));
                String seriesNumber = c.getString(c.getColumnIndex("kSeriesNumber"));
                double sellPointPrice = c.getDouble(c.getColumnIndex("kSellPointPrice"));
                String startDate = c.getString(c.getColumnIndex("kStartDate"));
                String endDate = c.getString(c.getColumnIndex("kEndDate"));
            }

            // The manager's entry for "area" is closed only when no exception was thrown before
            // this point.
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception ex) {
            String s = ex.toString();
            Log.e("SaveProduct", s);
        }
    }


    /**
     * Returns null when there is no row with this kId. Otherwise it returns a Product filled from
     * the single matching row. If an exception is thrown partway through, the product filled so
     * far is still returned.
     */
    public static Product queryProductById(String pid) {
        Cursor cursor = null;
        Product product = new Product();
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            cursor = db.rawQuery("select * from S_Product where kId=?", new String[]{pid});
            if (cursor == null || cursor.getCount() <= 0) return null;
            while (cursor.moveToNext()) {
                product.setSeriesNumber(cursor.getString(cursor.getColumnIndex("kSeriesNumber")));
                product.setMOQ(cursor.getInt(cursor.getColumnIndex("kMOQ")));
                // Booleans are stored as 1/0 by ContentValues and as "true"/"false" by the insert
                String prepare = cursor.getString(cursor.getColumnIndex("kPrepareForStock"));
                if (prepare.equals("1") || prepare.equals("true")) {
                    product.setPrepareForStock(true);
                } else {
                    product.setPrepareForStock(false);
                }
                product.setWarehouseId(cursor.getString(cursor.getColumnIndex("kWarehouseId")));
                product.setCurrentInventoryCount(cursor.getInt(cursor.getColumnIndex("kCurrentInventoryCount")));
                ArrayList<String> imageList = new ArrayList<>();
                String img = cursor.getString(cursor.getColumnIndex("kProductImageList"));
                String available = cursor.getString(cursor.getColumnIndex("kAvailable"));
                if (available.equals("1") || available.equals("true")) {
                    product.setAvailable(true);
                } else {
                    product.setAvailable(false);
                }
                product.setSalesActivityID(cursor.getString(cursor.getColumnIndex("kSalesActivityID")));
                String diandian = cursor.getString(cursor.getColumnIndex("kIsDianJian"));
                if (diandian.equals("1") || diandian.equals("true")) {
                    product.setDianJian(true);
                } else {
                    product.setDianJian(false);
                }
                product.setDetail(cursor.getString(cursor.getColumnIndex("kDetail")));
                product.setSellRMBPrice(cursor.getDouble(cursor.getColumnIndex("kSellRMBPrice")));
                int a = cursor.getInt(cursor.getColumnIndex("kStartDate"));
                // Dates come back as the text that saveProduct stored. "null" means no date. Any
                // other value goes to the Date(String) constructor, which parses the Date.toString
                // form written by saveProduct.
                String starttime = cursor.getString(cursor.getColumnIndex("kStartDate"));
                if (starttime.equals("null")) {
                    product.setStartDate(null);
                } else {
                    product.setStartDate(new Date(starttime));
                }
                product.setWeight(cursor.getString(cursor.getColumnIndex("kWeight")));
                product.setComboInventoryName(cursor.getString(cursor.getColumnIndex("kComboInventoryName")));
                // kIsCanBuy is stored as an integer, unlike the boolean-style columns, so it is
                // read directly without the "1"/"true" check.
                product.setIsCanBuy(cursor.getInt(cursor.getColumnIndex("kIsCanBuy")));
                product.setUseRange(cursor.getString(cursor.getColumnIndex("kUseRange")));
                product.setCanBuyMax(cursor.getInt(cursor.getColumnIndex("kCanBuyMax")));
                product.setPaymentMethod(cursor.getInt(cursor.getColumnIndex("kPaymentMethod")));
                product.setSku(cursor.getString(cursor.getColumnIndex("kSku")));
                product.setShortDescription(cursor.getString(cursor.getColumnIndex("kShortDescription")));
                product.setName(cursor.getString(cursor.getColumnIndex("kName")));
                String taike = cursor.getString(cursor.getColumnIndex("kTaiKeStatus"));
                if (taike.equals("1") || taike.equals("true")) {
                    product.setTaiKeStatus(true);
                } else {
                    product.setTaiKeStatus(false);
                }
                String endstarttime = cursor.getString(cursor.getColumnIndex("kEndDate"));
                if (endstarttime.equals("null")) {
                    product.setEndDate(null);
                } else {
                    product.setEndDate(new Date(endstarttime));
                }
                product.setSalesTarget(cursor.getString(cursor.getColumnIndex("kSalesTarget")));
                product.setId(cursor.getString(cursor.getColumnIndex("kId")));
                product.setSellPointPrice(cursor.getDouble(cursor.getColumnIndex("kSellPointPrice")));

            }
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }


    /**
     * Matches on Pid alone, so rows with this product id are removed for every user name in the
     * cart.
     */
    public static void deleteCartById(String id) {
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");

            db.delete(TABLE_ShopCart, kPID + "=?", new String[]{id});
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like deleteCartById, this matches on Pid alone, so the new count is written to that
     * product's row for every user.
     */
    public static void updateNumberById(String id, int number) {
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            ContentValues values = new ContentValues();
            values.put(kCount, number);
            db.update(TABLE_ShopCart, values, kPID + "=?", new String[]{id});
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * COUNT(*) always yields exactly one row, so the method moves to it and reads column 0. It
     * returns 0 when the query or the database lookup throws, for example when S_ShopCart does not
     * exist yet.
     */
    public static int queryShopCartCount(String user) {
        try {
            SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("area");
            Cursor cursor = db.rawQuery("select COUNT(*) from S_ShopCart where UserName=?", new String[]{user});
            if (cursor != null) {
                cursor.moveToNext();
                return cursor.getInt(0);
            }
            AssetsDatabaseManager.getManager().closeDatabase("area");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
