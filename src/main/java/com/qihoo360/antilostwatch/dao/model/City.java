package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the city table; only its DAO is asked for.
 */
@DatabaseTable(tableName = "city")
public class City {
	/**
	 * The database assigns the id when a row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
}
