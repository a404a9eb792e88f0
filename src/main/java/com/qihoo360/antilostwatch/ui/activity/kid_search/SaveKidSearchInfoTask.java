/*
 * Replaces the stored kid search records with the given list: it deletes every row, creates or
 * updates each info, then commits on one read-write connection. An exception is printed and stops
 * before the commit, and the finally block turns autocommit back on.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.util.ArrayList;
import java.util.Iterator;

class SaveKidSearchInfoTask implements Runnable {
	final KidSearchMYFragment fragment;
	final ArrayList infos;

	SaveKidSearchInfoTask(final KidSearchMYFragment fragment,
			final ArrayList infos) {
		super();
		this.fragment = fragment;
		this.infos = infos;
	}

	@Override
	public void run() {
		final RuntimeExceptionDao kidSearchInfoDao = this.fragment
				.getDbHelper().getKidSearchInfoDao();
		DatabaseConnection dbConnection = null;
		try {
			dbConnection = kidSearchInfoDao.getConnectionSource()
					.getReadWriteConnection();
			// With autocommit off, the delete and the writes are committed together at the end.
			dbConnection.setAutoCommit(false);
			final DeleteBuilder deleteBuilder = kidSearchInfoDao
					.deleteBuilder();
			deleteBuilder.delete();
			Iterator iterator = this.infos.iterator();
			while (iterator.hasNext())
				kidSearchInfoDao.createOrUpdate(iterator.next());
			kidSearchInfoDao.commit(dbConnection);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConnection != null)
				try {
					// Errors while restoring autocommit are ignored so they cannot hide the
					// earlier outcome.
					dbConnection.setAutoCommit(true);
				} catch (Exception e) {
				}
		}
	}

}
