/*
 * Stores recently used login name and password pairs in a local SQLite table and reads them back
 * as UserEntity objects. One shared instance wraps a DBHelper, and each method opens its own
 * database handle and closes it before returning. Names pass through convertUserName both when
 * written and when read, so a name with a leading "0" is stored with a "|" prefix and comes back
 * without it. Saving replaces any row with the same name, then trims the table so that the oldest
 * row is dropped once there are more than five.
 */
package com.telmeno.sdk.service.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.service.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户的操作的dao
 * 
 */
public class UserLoginInfoDao {

	private static final String TAG = "UserLoginInfoDao";

	/**
	 * 单例实例
	 * 
	 */
	private static UserLoginInfoDao userlogininfodao;
	
	private DBHelper dbHelper = null;

	private UserLoginInfoDao(Context context) {
		// The helper is built with a fixed database file name and schema version 1, and the table
		// layout comes from DBHelper.
		dbHelper = new DBHelper(context, "wl_userlogin.db", null, 1);
	}

	/**
	 * Creates the instance lazily from the first Context passed in, and later calls ignore their
	 * argument and return the same object.
	 */
	public static UserLoginInfoDao getInstance(Context context) {
		if (userlogininfodao == null) {
			userlogininfodao = new UserLoginInfoDao(context); 
		}
		return userlogininfodao;
	}

	public static final String TABLENAME = "user";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	/**
	 * 保存用户和密码 保存一条记录
	 * 
	 */
	public void saveUserLoginInfo(String username, String password ) {
		
		// Deleting first keeps at most one row for each converted name, and the new insert gets a
		// newer id, so this name counts as the most recent.
		boolean exists = findUserLoginInfoByName(username);
		if (exists) {
			deleteUserLoginByName(username);
		}
		
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database.isOpen()) {

			ContentValues values = new ContentValues();
			values.put(USERNAME, convertUserName(username));
			values.put(PASSWORD, password);
			database.insert(TABLENAME, null, values);
		}
		database.close();
		
		findAndDeleteLast();
	}
	
	/**
	 * 记录数超过五条时，删除id最小的一条数据，即时间最早的一条数据
	 * */
	public void findAndDeleteLast() {  
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		SQLiteDatabase deleteDatabase = dbHelper.getWritableDatabase();
		if (database.isOpen()) {

			Cursor cursor = database.rawQuery("select count(*) from "+TABLENAME, new String[] {});
			int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
			// Only one row, the one with the smallest id, is removed per call, so the limit of
			// five holds only if each insert is followed by this call; for example, six rows drop
			// to five.
			if(count>5) {
				if(deleteDatabase.isOpen()) {
				    String sql = "delete from "+TABLENAME+" where id=(select min(id) from "+TABLENAME+")";
			        deleteDatabase.execSQL(sql, new String[]{});
			        deleteDatabase.close();
				}
			}
		}
		database.close();
	}
	
	/**
	 * 按用户名查找，存在返回true
	 * */
	public boolean findUserLoginInfoByName(String name) {
		boolean exists = false;
		String userName = convertUserName(name);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		if (database.isOpen()) {

		   Cursor cursor = database.rawQuery("select * from "+TABLENAME+" where username=?", new String[] {userName});
		   if(cursor.moveToNext()) {
			   exists = true;
		   }
			cursor.close();
		}
		database.close();
		return exists;
	}
	
	/**
	 * 按用户名删除
	 * */
	public void deleteUserLoginByName(String name) {
		String userName = convertUserName(name);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (database.isOpen()) {
	
		  String sql = "delete from "+TABLENAME+" where username=?";
		  database.execSQL(sql, new String[]{userName});
		}
		database.close();
	}
	
	/**
	 * 获取全部的数据(从最后一条开始倒序)
	 * */
	public List<UserEntity> getUserLoginInfo() {
		// Stays null when the database is not open, so callers can get null instead of an empty
		// list.
		ArrayList<UserEntity> users = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		if(database.isOpen()) {
			
			
		Cursor cursor = database.rawQuery("select * from "+TABLENAME, null);
		users = new ArrayList<UserEntity>();
		try {
		// The cursor is read from its last row backward, and an exception on that first row is
		// swallowed while the loop below still runs.
		if(cursor.moveToLast()) {
			UserEntity userEntity = new UserEntity();
			String username = convertUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
			String password = cursor.getString(cursor.getColumnIndex(PASSWORD));
			userEntity.username = username;
			userEntity.password = password;
			users.add(userEntity);
		}
		} catch(Exception e) {}

		while(cursor.moveToPrevious()) {
			UserEntity userEntity = new UserEntity();
			String username = convertUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
			String password = cursor.getString(cursor.getColumnIndex(PASSWORD));
			userEntity.username = username;
			userEntity.password = password;
			users.add(userEntity);
		}
		cursor.close();
		}
		database.close();
		 
		return users;
	}
	
	/**
	 * 查询结果中的最后一条数据
	 * */
	public UserEntity getUserInfoLast() {
		// With no rows, the entity is returned with its fields unset rather than as null.
		UserEntity userEntity = new UserEntity();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		if (database.isOpen()) {

			Cursor cursor = database.rawQuery("select * from  "+TABLENAME, null);
		  
			if(cursor.moveToLast()) {
				
				String username = convertUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
				String password = cursor.getString(cursor.getColumnIndex(PASSWORD));
				userEntity.username = username;
				userEntity.password = password;
			}
			cursor.close();
		}
		database.close();
		return userEntity;
	}
	
	/**
	 * 根据用户名获取密码(如果没有返回空字符串)
	 * 
	 */
	public String getPwdByUsername(String username) {
		String pwd = "";
		String userName = convertUserName(username);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		if (database.isOpen()) {

			Cursor cursor = database.rawQuery("select * from "+TABLENAME+" where username =?",
					new String[]{userName});
			if(cursor.moveToNext()) {
		
				pwd = cursor.getString(cursor.getColumnIndex(PASSWORD));
			}

			cursor.close();
		}
		database.close();
		return pwd;
	}
	
	
	//转换用户名
	private String convertUserName(String username) {
		
		// Toggles a leading "|": "|0123" becomes "0123" and "0123" becomes "|0123", while other
		// names pass through unchanged, and a null name throws NullPointerException.
		String name = username;
		if(name.startsWith("|")) {
			name = name.substring(1);
		} else if(name.startsWith("0")) {
			name = "|"+name;
		}
		return name;
	}
}
