/*
 * Reads and writes the app's local SQLite data through AppDbContentProvider. Most methods build a
 * fresh QueryBuilder for one model table, narrow it with where clauses, then query, insert or
 * delete. Design and browse rows are grouped by an identifier string that toIdentifier builds as
 * type_table_subtype and fromIdentifier splits back apart. Offline work orders, field values,
 * browse rows, documents and sync errors are keyed by row ids and parent row ids. Changes are made
 * by deleting the old row and inserting a copy, never by an in-place update, and the replace*
 * methods re-key whole sets this way.
 */
package com.ixmelia.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDataOffline;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataExtraOffline;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiIndicator;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiNavbar;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.DesignList;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.FilterApiDataOffline;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.WorkOrderCache;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.schemas.ApiActionScheme;
import com.ixmelia.model.schemas.ApiBrowseDataOfflineScheme;
import com.ixmelia.model.schemas.ApiBrowseDataScheme;
import com.ixmelia.model.schemas.ApiBrowseDesignScheme;
import com.ixmelia.model.schemas.ApiDataExtraOfflineScheme;
import com.ixmelia.model.schemas.ApiDataRowOfflineScheme;
import com.ixmelia.model.schemas.ApiDesignScheme;
import com.ixmelia.model.schemas.ApiNavButtonScheme;
import com.ixmelia.model.schemas.ApiNavbarScheme;
import com.ixmelia.model.schemas.ApiToolbarScheme;
import com.ixmelia.model.schemas.DocumentOfflineScheme;
import com.ixmelia.model.schemas.DocumentScheme;
import com.ixmelia.model.schemas.FormFieldStyleScheme;
import com.ixmelia.model.schemas.InspectionRoundApiDataScheme;
import com.ixmelia.model.schemas.OfflineSyncErrorScheme;
import com.ixmelia.model.schemas.WorkOrderCacheScheme;
import com.ixmelia.model.schemas.WorkOrderOfflineScheme;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.BrowseDesignResponse;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.utils.FileUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.github.nrudenko.orm.sql.ASC;
import com.github.nrudenko.orm.sql.DESC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The class holds nothing but the Context that each QueryBuilder needs. Nothing is cached between
 * calls, so every read goes back to the provider and sees the latest writes.
 */
public class DatabaseWrapper {

	public static final String TAG = DatabaseWrapper.class.getSimpleName();

	/**
	 * Passed to every QueryBuilder this wrapper creates; it is the only state the class keeps.
	 */
	private Context context;

	public DatabaseWrapper(Context context) {
		this.context = context;
	}

	/**
	 * Empties the six tables that saveDesignData fills. The clear covers every identifier, not
	 * just one program row, because each helper it calls deletes without a where clause.
	 */
	public void clearDesignData() {
		clearApiActionList();
		clearApiDesignList();
		clearFormFieldStyleList();
		clearApiToolbarList();
		clearApiNavbarList();
		clearApiNavButtonList();
	}

	/**
	 * Stamps each list from the design response with the program row's identifier and appends it.
	 * clearBefore is false for all six lists, so rows from an earlier save of the same identifier
	 * stay in place unless clearDesignData runs first.
	 */
	public void saveDesignData(ApiProgramRow programRow, DesignResponse.DesignBody body) {
		String identifier = toIdentifier(programRow);
		saveApiActionList(identifier, body.actionList, false);
		saveApiDesignList(identifier, body.designList, false);
		saveFormFieldStyleList(identifier, body.fieldDesignList, false);
		saveApiToolbarList(identifier, body.toolbarDesignList, false);
		saveApiNavbarList(identifier, body.navbarDesignList, false);
		saveApiNavButtonList(identifier, body.navButtonList, false);
	}

	/**
	 * Action and toolbar rows are appended the same way as in saveDesignData. Only the browse
	 * design list is cleared first, and saveApiBrowseDesignList limits that clear to rows carrying
	 * this identifier.
	 */
	public void saveBrowseDesign(ApiProgramRow programRow, BrowseDesignResponse.DesignBody body) {
		String identifier = toIdentifier(programRow);
		saveApiActionList(identifier, body.actionList, false);
		saveApiBrowseDesignList(identifier, body.designList, true);
		saveApiToolbarList(identifier, body.toolbarDesignList, false);
	}

	/**
	 * Stores one page of browse rows for a program row. Pages are tracked by the request's
	 * skipRecs value, so a paged load goes through this method several times in a row.
	 */
	public void saveBrowseData(ApiProgramRow programRow, ApiDataRequest apiDataRequest, BrowseDataResponse.BrowseDataBody body) {
		String identifier = toIdentifier(programRow);
		QueryBuilder<ApiBrowseData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseData.class);
		// A skipRecs of 0 marks the first page, so the old rows for this identifier are dropped. A
		// later page, for example skipRecs 50, keeps them and only appends.
		if (apiDataRequest.skipRecs == 0) {
			Cursor cursor = null;
			try {
				cursor = builder.where(ApiBrowseDataScheme.IDENTIFIER).is(identifier).query();
				// The delete is only issued when the query found rows. A SQLiteException in either
				// step is logged and swallowed, so the insert below still runs after a failed
				// clear.
				if (cursor.getCount() > 0) {
					builder.where(ApiBrowseDataScheme.IDENTIFIER).is(identifier).delete();
				}
			} catch (SQLiteException e) {
				Log.e(TAG, "Can't delete items from db", e);
			} finally {
				CursorUtil.closeSafely(cursor);
			}
		}
		if (body != null && body.dataList != null && !body.dataList.isEmpty()) {
			for (ApiBrowseData data : body.dataList) {
				// Each row is tagged so getBrowseData can later select it by the same identifier.
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(body.dataList);
		}
	}

	/**
	 * Replaces the browse data table for every identifier at once, but only when the response has
	 * at least one row; a null or empty body leaves the stored data as it is. addBrowseData then
	 * works out identifiers that the rows lack.
	 */
	public void saveBasicBrowseData(BrowseDataResponse.BrowseDataBody body) {
		if (body != null && body.dataList != null && body.dataList.size() > 0) {
			clearAllApiBrowseData();
			addBrowseData(body.dataList);
		}
	}

	/**
	 * Stores maintenance values with a null parent row id and newAdded set to true. A null or
	 * empty list stores nothing.
	 */
	public void saveBasicMaintData(GetDataResponse.GetDataBody body) {
		if (body != null && body.dataList != null && body.dataList.size() > 0) {
			saveApiDataRowOfflineData(null, body.dataList, null, true);
		}
	}

	/**
	 * Inserts rows one at a time, skipping any row whose image id and key pair is already stored,
	 * so repeating a call does not duplicate rows.
	 */
	public void addBrowseData(List<ApiBrowseData> list) {
		for (ApiBrowseData data : list) {
			QueryBuilder<ApiBrowseData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
					.table(ApiBrowseData.class);
			Cursor cursor = null;
			try {
				cursor = builder.where(ApiBrowseDataScheme.C_IMAGE_I_D).is(data.cImageID)
						.where(ApiBrowseDataScheme.C_KEY).is(data.cKey)
						.query();
				if (cursor.getCount() == 0) {
					// A new builder is created for the insert because the one above still carries
					// the image id and key where clauses.
					builder = new QueryBuilder<>(context, AppDbContentProvider.class)
							.table(ApiBrowseData.class);
					// A row without an identifier takes it from its image id: the second
					// pipe-separated part if there is a pipe, else the whole id. For example
					// "x|B_Foo_1|y" gives "B_Foo_1", and "B_Foo_1" gives itself.
					if (TextUtils.isEmpty(data.identifier)) {
						if (data.cImageID.contains("|")) {
							data.identifier = TextUtils.split(data.cImageID, "\\|")[1];
						} else {
							data.identifier = data.cImageID;
						}
					}
					builder.withoutNotifying().insert(data);
				}
				CursorUtil.closeSafely(cursor);
			} catch (SQLiteException e) {
				Log.e(TAG, "Can't add item to db", e);
			} finally {
				CursorUtil.closeSafely(cursor);
			}
		}
	}

	/**
	 * Same selection as the list-returning overload, but the rows are handed to the listener
	 * instead of being returned, and no keyword filter is applied.
	 */
	public void getBrowseData(ApiProgramRow programRow, QueryBuilder.OnFinishedListener onFinishedListener) {
		String identifier = toIdentifier(programRow);
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseData.class)
				.where(ApiBrowseDataScheme.IDENTIFIER).is(identifier)
				.query(onFinishedListener);
	}

	/**
	 * With exactly one keyword, keeps only rows whose text contains it, using a case-sensitive
	 * indexOf match. With no keyword, or with two or more, every row for the identifier is
	 * returned unfiltered.
	 */
	public List<ApiBrowseData> getBrowseData(ApiProgramRow programRow, String... keyword) {
		List<ApiBrowseData> list = new ArrayList<>();
		String identifier = toIdentifier(programRow);
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseData.class)
				.where(ApiBrowseDataScheme.IDENTIFIER).is(identifier)
				.query();
		list = CursorUtil.cursorToList(cursor, ApiBrowseData.class);
		CursorUtil.closeSafely(cursor);
		if (keyword.length == 1) {
			List<ApiBrowseData> filteredList = new ArrayList<>();
			for (ApiBrowseData data : list) {
				if (data.cText.indexOf(keyword[0]) >= 0) {
					filteredList.add(data);
				}
			}
			list = filteredList;
		}
		return list;
	}

	/**
	 * Loads the whole browse data table and returns true if any row's identifier contains the
	 * argument as a substring. So "Foo" also matches "B_FooBar_1", and an empty table gives false.
	 */
	public boolean isTableExisting(String table) {
		QueryBuilder<ApiBrowseData> qb = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseData.class);
		Cursor cur = qb.query();

		List<ApiBrowseData> objList = CursorUtil.cursorToList(cur, ApiBrowseData.class);
		CursorUtil.closeSafely(cur);
		for (ApiBrowseData item : objList) {
			if (item.identifier.contains(table)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Narrows errorCodes in two hops through cached browse tables. Maintenance_object rows link
	 * the selected object to a group, and MO_group_Errorcode rows link a group to error code keys.
	 * The result keeps error codes whose key is named by a matching group row, in group-row order,
	 * so a code can appear more than once.
	 */
	public List<ApiBrowseData> getBrowseErrorCodeData(List<ApiBrowseData> errorCodes, String selectedMoCode, ApiProgramRow programRow) {
		List<ApiBrowseData> filteredList = new ArrayList<>();
		// The keyword pre-filters on the row text only; the exact match on the key's leading code
		// is checked again in the loop.
		List<ApiBrowseData> pCodeMoPairs = getBrowseData(new ApiProgramRow("Maintenance_object", "B", "1"), selectedMoCode);
		List<ApiBrowseData> mgroupCodePairs = getBrowseData(new ApiProgramRow("MO_group_Errorcode", "B", "1"));

		// If either cached table has no rows, the method returns an empty list.
		if (!pCodeMoPairs.isEmpty() && !mgroupCodePairs.isEmpty()) {

			List<ApiBrowseData> subFilteredGroupList = new ArrayList<>();

			for (ApiBrowseData pair : pCodeMoPairs) {
				for (ApiBrowseData groupPair : mgroupCodePairs) {
					// Object keys are read as code|...|MO_group_key|group. The code is everything
					// before the first pipe, and the group is everything after the marker up to
					// the end of the key. For example "M1|x|MO_group_key|G7" gives code M1 and
					// group G7.
					if (pair.cKey.substring(0, pair.cKey.indexOf("|")).equals(selectedMoCode)) {
						String shortcode = pair.cKey.substring(pair.cKey.indexOf("|MO_group_key|") + "|MO_group_key|".length());
						// A group row matches when its own leading code, the part before its first
						// pipe, equals that group.
						if (groupPair.cKey.substring(0, groupPair.cKey.indexOf("|")).equals(shortcode)) {
							// The selection type is the single character following the marker
							if (groupPair.cKey.substring(groupPair.cKey.indexOf("|Selection_type|") + "|Selection_type|".length(), groupPair.cKey.indexOf("|Selection_type|") + "|Selection_type|".length() + 1).equals(programRow.getTable().substring(10, 11))) {
								// The row is kept only when its selection-type character equals
								// the character at index 10 of the program row's table name. The
								// table name therefore needs at least 11 characters.
								subFilteredGroupList.add(groupPair);
							}
						}
					}
				}
			}

			for (ApiBrowseData pair : subFilteredGroupList) {
				// The error code is the text between |Code_key| and |Selection_type|. For
				// "G7|Code_key|E42|Selection_type|A" that is E42, which must equal an error code's
				// key exactly.
				String shortcode = pair.cKey.substring(pair.cKey.indexOf("|Code_key|") + "|Code_key|".length(), pair.cKey.indexOf("|Selection_type|"));
				for (ApiBrowseData errorPair : errorCodes) {
					if (errorPair.cKey.equals(shortcode)) {
						filteredList.add(errorPair);
					}
				}
			}
		}
		return filteredList;
	}

	/**
	 * Filters error-code browse rows through cached Error_code_combination rows. parentKey is read
	 * as one leading character, a separator at index 1, then an object code, so "A|M1" gives
	 * errorCode A and moCode M1. With a null parentKey both stay empty, no combination key that
	 * has a first character matches, and the result is empty.
	 */
	public List<ApiBrowseData> getBrowseErrorCodeDataByParent(List<ApiBrowseData> errorCodeBrowseData, String parentKey) {
		List<ApiBrowseData> returnList = new ArrayList<>();
		List<ApiBrowseData> combinationRows = getBrowseData(new ApiProgramRow("Error_code_combination", "B", "1"));
		String errorCode = "";
		String moCode = "";

		if (parentKey != null) {
			errorCode = parentKey.substring(0, 1);
			moCode = parentKey.substring(2, parentKey.length());
		}

		// The input is copied into a CopyOnWriteArrayList, so the loop below iterates a snapshot,
		// not the caller's list.
		CopyOnWriteArrayList<ApiBrowseData> browseList = new CopyOnWriteArrayList<ApiBrowseData>(errorCodeBrowseData);
		List<ApiBrowseData> filteredList = new ArrayList<>();

		// Combination keys are read as first character, a separator, the object codes up to the
		// last pipe, then the error code after it. For "A|M1|E42" that gives A, M1 and E42.
		for (ApiBrowseData data : combinationRows) {
			if (data.cKey.substring(0, 1).equals(errorCode)) {
				String moCombine = data.cKey.substring(2, data.cKey.lastIndexOf("|"));
				if (moCombine.equals(moCode)) {
					filteredList.add(data);
				}
			}
		}

		// A browse row is kept when its key equals the trailing code of any matching combination.
		// The inner loop keeps scanning after a hit, but each row is still added at most once, and
		// in input order.
		for (ApiBrowseData data : browseList) {
			boolean hasFound = false;
			for (ApiBrowseData combination : filteredList) {
				if (data.cKey.equals(combination.cKey.substring(combination.cKey.lastIndexOf("|") + 1, combination.cKey.length()))) {
					hasFound = true;
				}
			}
			if (hasFound) {
				returnList.add(data);
			}
		}

		return returnList;
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveDesignList(List<DesignList> list, boolean deleteAll) {
		saveDesignList(list, null, deleteAll);
	}

	/**
	 * When deleteAll is true, the whole DesignList table is emptied first. A null or empty list
	 * skips the insert, and in that case this method never hands the listener to the builder.
	 */
	public void saveDesignList(List<DesignList> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<DesignList> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DesignList.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Reads every DesignList row synchronously, maps them, and closes the cursor before returning
	 * the list.
	 */
	public List<DesignList> getDesignList() {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DesignList.class)
				.withoutNotifying()
				.query();
		List<DesignList> list = CursorUtil.cursorToList(cursor, DesignList.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveJobMonitorDesignList(List<JobMonitorDesign> list, boolean deleteAll) {
		saveJobMonitorDesignList(list, null, deleteAll);
	}

	/**
	 * Same clear-then-insert rule as saveDesignList, applied to the JobMonitorDesign table.
	 */
	public void saveJobMonitorDesignList(List<JobMonitorDesign> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<JobMonitorDesign> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(JobMonitorDesign.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Every job monitor design row is passed to the listener; there is no filter.
	 */
	public void getJobMonitorDesignList(QueryBuilder.OnFinishedListener listener) {
		new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(JobMonitorDesign.class)
				.withoutNotifying()
				.query(listener);
	}

	/**
	 * Removes action rows for every identifier, not just one.
	 */
	public void clearApiActionList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiAction.class));
	}

	/**
	 * Tags each action with the identifier before inserting. clearBefore wipes the whole action
	 * table, including rows that belong to other identifiers.
	 */
	public void saveApiActionList(String identifier, List<ApiAction> list, boolean clearBefore) {
		QueryBuilder<ApiAction> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiAction.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiAction data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Selects the actions saved under the program row's identifier.
	 */
	public List<ApiAction> getApiActionList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiAction.class)
				.withoutNotifying()
				.where(ApiActionScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<ApiAction> list = CursorUtil.cursorToList(cursor, ApiAction.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Returns the first action whose identifier and action id both match, or null when none does.
	 * If repeated saves left duplicates, the first mapped row is the one returned.
	 */
	public ApiAction getApiAction(ApiProgramRow programRow, String actionId) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiAction.class)
				.withoutNotifying()
				.where(ApiActionScheme.IDENTIFIER).is(toIdentifier(programRow))
				.where(ApiActionScheme.ACTION_ID).is(actionId)
				.query();
		List<ApiAction> list = CursorUtil.cursorToList(cursor, ApiAction.class);
		CursorUtil.closeSafely(cursor);
		if (list.size() > 0) {
			return list.iterator().next();
		}
		return null;
	}

	/**
	 * Removes design rows for every identifier.
	 */
	public void clearApiDesignList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDesign.class));
	}

	/**
	 * Same tagging and whole-table clear as saveApiActionList, for design rows.
	 */
	public void saveApiDesignList(String identifier, List<ApiDesign> list, boolean clearBefore) {
		QueryBuilder<ApiDesign> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDesign.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiDesign data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Unlike the other save methods, the clear here only removes rows with this identifier,
	 * because the where clause added to the builder applies to the delete. The same builder then
	 * does the insert.
	 */
	public void saveApiBrowseDesignList(String identifier, List<ApiBrowseDesign> list, boolean clearBefore) {
		QueryBuilder<ApiBrowseDesign> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDesign.class);

		if (clearBefore) {
			Cursor cursor = builder.where(ApiBrowseDesignScheme.IDENTIFIER).is(identifier).query();
			if (cursor.getCount() > 0) {
				builder.delete();
			}
			CursorUtil.closeSafely(cursor);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiBrowseDesign data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * For the identifier M_Transactions_1, rows whose field id is Remark are left out. Every other
	 * identifier gets all of its design rows.
	 */
	public List<ApiDesign> getApiDesignList(ApiProgramRow programRow) {
		QueryBuilder<ApiDesign> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDesign.class);
		builder.withoutNotifying()
				.where(ApiDesignScheme.IDENTIFIER).is(toIdentifier(programRow));
		if ("M_Transactions_1".equals(toIdentifier(programRow))) {
			builder.where(ApiDesignScheme.FIELD_I_D).isNot("Remark");
		}
		Cursor cursor = builder.query();
		List<ApiDesign> list = CursorUtil.cursorToList(cursor, ApiDesign.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Selects the browse design rows saved under the program row's identifier.
	 */
	public List<ApiBrowseDesign> getApiBrowseDesignList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDesign.class)
				.withoutNotifying()
				.where(ApiBrowseDesignScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<ApiBrowseDesign> list = CursorUtil.cursorToList(cursor, ApiBrowseDesign.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveMonitorDesignApiActionList(List<MonitorDesignApiAction> list, boolean deleteAll) {
		saveMonitorDesignApiActionList(list, null, deleteAll);
	}

	/**
	 * Same optional whole-table clear followed by an insert with the listener, for monitor design
	 * actions.
	 */
	public void saveMonitorDesignApiActionList(List<MonitorDesignApiAction> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<MonitorDesignApiAction> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(MonitorDesignApiAction.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Every monitor design action row is passed to the listener.
	 */
	public void getMonitorDesignApiActionList(QueryBuilder.OnFinishedListener listener) {
		new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(MonitorDesignApiAction.class)
				.withoutNotifying()
				.query(listener);
	}

	/**
	 * Removes field style rows for every identifier.
	 */
	public void clearFormFieldStyleList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(FormFieldStyle.class));
	}

	/**
	 * Tags each style with the identifier; clearBefore wipes the whole table first.
	 */
	public void saveFormFieldStyleList(String identifier, List<FormFieldStyle> list, boolean clearBefore) {
		QueryBuilder<FormFieldStyle> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(FormFieldStyle.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (FormFieldStyle data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Selects the field styles saved under the program row's identifier.
	 */
	public List<FormFieldStyle> getFormFieldStyleList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(FormFieldStyle.class)
				.withoutNotifying()
				.where(FormFieldStyleScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<FormFieldStyle> list = CursorUtil.cursorToList(cursor, FormFieldStyle.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Indicators carry no identifier; deleteAll empties the table, and the insert only runs for a
	 * non-empty list.
	 */
	public void saveApiIndicatorList(List<ApiIndicator> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<ApiIndicator> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiIndicator.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Reads every indicator row synchronously and closes the cursor before returning.
	 */
	public List<ApiIndicator> getApiIndicatorList() {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiIndicator.class)
				.withoutNotifying()
				.query();
		List<ApiIndicator> list = CursorUtil.cursorToList(cursor, ApiIndicator.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Removes toolbar rows for every identifier.
	 */
	public void clearApiToolbarList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiToolbar.class));
	}

	/**
	 * Tags each toolbar with the identifier; clearBefore wipes the whole table first.
	 */
	public void saveApiToolbarList(String identifier, List<ApiToolbar> list, boolean clearBefore) {
		QueryBuilder<ApiToolbar> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiToolbar.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiToolbar data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Selects the toolbars saved under the program row's identifier.
	 */
	public List<ApiToolbar> getApiToolbarList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiToolbar.class)
				.withoutNotifying()
				.where(ApiToolbarScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<ApiToolbar> list = CursorUtil.cursorToList(cursor, ApiToolbar.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Removes navbar rows for every identifier.
	 */
	public void clearApiNavbarList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavbar.class));
	}

	/**
	 * Tags each navbar with the identifier; clearBefore wipes the whole table first.
	 */
	public void saveApiNavbarList(String identifier, List<ApiNavbar> list, boolean clearBefore) {
		QueryBuilder<ApiNavbar> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavbar.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiNavbar data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Selects the navbars saved under the program row's identifier.
	 */
	public List<ApiNavbar> getApiNavbarList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavbar.class)
				.withoutNotifying()
				.where(ApiNavbarScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<ApiNavbar> list = CursorUtil.cursorToList(cursor, ApiNavbar.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Removes nav button rows for every identifier.
	 */
	public void clearApiNavButtonList() {
		deleteAll(new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavButton.class));
	}

	/**
	 * Tags each nav button with the identifier; clearBefore wipes the whole table first.
	 */
	public void saveApiNavButtonList(String identifier, List<ApiNavButton> list, boolean clearBefore) {
		QueryBuilder<ApiNavButton> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavButton.class);
		if (clearBefore) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			for (ApiNavButton data : list) {
				data.identifier = identifier;
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Selects the nav buttons saved under the program row's identifier.
	 */
	public List<ApiNavButton> getApiNavButtonList(ApiProgramRow programRow) {
		Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiNavButton.class)
				.withoutNotifying()
				.where(ApiNavButtonScheme.IDENTIFIER).is(toIdentifier(programRow))
				.query();
		List<ApiNavButton> list = CursorUtil.cursorToList(cursor, ApiNavButton.class);
		CursorUtil.closeSafely(cursor);
		return list;
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveMonitorDesignApiNavButtonList(List<MonitorDesignApiNavButton> list, boolean deleteAll) {
		saveMonitorDesignApiNavButtonList(list, null, deleteAll);
	}

	/**
	 * Optional whole-table clear followed by an insert with the listener, for monitor design nav
	 * buttons.
	 */
	public void saveMonitorDesignApiNavButtonList(List<MonitorDesignApiNavButton> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<MonitorDesignApiNavButton> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(MonitorDesignApiNavButton.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Every monitor design nav button row is passed to the listener.
	 */
	public void getMonitorDesignApiNavButtonList(QueryBuilder.OnFinishedListener listener) {
		new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(MonitorDesignApiNavButton.class)
				.withoutNotifying()
				.query(listener);
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveJobMonitorApiData(List<JobMonitorApiData> list, boolean deleteAll) {
		saveJobMonitorApiData(list, null, deleteAll);
	}

	/**
	 * Optional whole-table clear followed by an insert with the listener, for job monitor data.
	 */
	public void saveJobMonitorApiData(List<JobMonitorApiData> list, QueryBuilder.OnFinishedListener listener, boolean deleteAll) {
		QueryBuilder<JobMonitorApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(JobMonitorApiData.class);
		if (deleteAll) {
			deleteAll(builder);
		}
		if (list != null && !list.isEmpty()) {
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Every job monitor data row is passed to the listener.
	 */
	public void getJobMonitorApiData(QueryBuilder.OnFinishedListener listener) {
		new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(JobMonitorApiData.class)
				.withoutNotifying()
				.query(listener);
	}

	/**
	 * Runs the builder's query first and deletes only when it returned rows, so an empty table
	 * causes no delete. Any where clauses on the builder apply to both steps. A SQLiteException is
	 * logged and swallowed, so the callers go on to their insert even if the clear failed.
	 */
	private void deleteAll(QueryBuilder<?> builder) {
		Cursor cursor = null;
		try {
			cursor = builder.query();
			if (cursor.getCount() > 0) {
				builder.delete();
			}
		} catch (SQLiteException e) {
			Log.e(TAG, "Can't delete items from db", e);
		} finally {
			CursorUtil.closeSafely(cursor);
		}
	}

	/**
	 * Joins type, table and subtype with underscores. A program row of type M, table Transactions
	 * and subtype 1 gives M_Transactions_1, the key that getApiDesignList checks for.
	 */
	public String toIdentifier(ApiProgramRow programRow) {
		return programRow.getType() + "_" + programRow.getTable() + "_" + programRow.getSubtype();
	}

	/**
	 * Builds the key from an action's fields in the same format, so an action resolves to the same
	 * identifier as the program row it points to.
	 */
	public String toIdentifier(ApiAction apiAction) {
		return apiAction.type + "_" + apiAction.mTable + "_" + apiAction.subType;
	}

	/**
	 * Splits on the first and the last underscore, so underscores inside the table name survive.
	 * "B_Error_code_combination_1" gives type B, table Error_code_combination and subtype 1. With
	 * no underscore, or only one, substring throws; the error is logged and the row is returned
	 * with only the fields set before the failure.
	 */
	public ApiProgramRow fromIdentifier(String identifier) {
		ApiProgramRow programRow = new ApiProgramRow();
		try {
			int firstUnderscore = identifier.indexOf('_');
			int lastUnderscore = identifier.lastIndexOf('_');
			programRow.setType(identifier.substring(0, firstUnderscore));
			programRow.setTable(identifier.substring(firstUnderscore + 1, lastUnderscore));
			programRow.setSubtype(identifier.substring(lastUnderscore + 1, identifier.length()));
		} catch (Exception e) {
			Log.e(TAG, "Can't parse identifier", e);
		}
		return programRow;
	}

	/**
	 * Compares each browse row that describes a server file with the local Document table and file
	 * storage. It returns the rows whose file has to be fetched again.
	 */
	public List<ApiBrowseData> findNotSyncedFiles(List<ApiBrowseData> list) {
		List<ApiBrowseData> notSyncedFiles = new ArrayList<>();
		DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss.SSS");
		DateTimeFormatter commaFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss,SSS");
		for (ApiBrowseData data : list) {
			String[] tokens = data.cKey.split("\\|");
			// Keys are read as fileName|fileSize|timestamp. Rows without a pipe, and rows whose
			// first part is URL, are never returned.
			if (tokens.length > 1 && !tokens[0].equals("URL")) {
				String fileName = tokens[0];
				String fileSize = tokens[1];
				// The timestamp is parsed as UTC, first with a dot before the milliseconds and
				// then with a comma. If both fail, or the key has only two parts, it stays 0, and
				// every stored modify time passes the time check.
				Long fileTimeStamp = 0L;
				try {
					fileTimeStamp = formatter.withZoneUTC().parseMillis(tokens[2]);
				} catch (Exception e) {
					Log.e(TAG, "Error while parsing date with pattern 'dd/MM/yyyy HH:mm:ss.SSS'", e);
				}
				if (fileTimeStamp == 0) {
					try {
						fileTimeStamp = commaFormatter.withZoneUTC().parseMillis(tokens[2]);
					} catch (Exception e) {
						Log.e(TAG, "Error while parsing date with pattern 'dd/MM/yyyy HH:mm:ss,SSS'", e);
					}
				}
				// Only the part of the row id before the first pipe is used for the lookup; "R1|x"
				// becomes "R1".
				String rowId = data.getRowId();
				if (rowId.split("\\|").length >= 2) {
					rowId = rowId.split("\\|")[0];
				}
				Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
						.table(Document.class)
						.where(DocumentScheme.FILE_NAME).is(fileName)
						.where(DocumentScheme.ROW_ID).is(rowId)
						.query();
				// A file counts as present only if a Document row exists for the name and row id
				// and FileUtils finds the file in storage. Otherwise the row is returned as not
				// synced.
				if (!CursorUtil.isCursorEmpty(cursor) && FileUtils.isDocumentExists(context, rowId, fileName)) {
					List<Document> documents = CursorUtil.cursorToList(cursor, Document.class);
					// The first stored document that does not match marks the file as not synced
					for (Document document : documents) {
						// A stored document matches when its size string equals the server size
						// exactly and its modify time is not earlier than the parsed server
						// timestamp.
						if (document.fileSize.equals(fileSize) && document.modifyTime >= fileTimeStamp) {
							continue;
						}
						notSyncedFiles.add(data);
						break;
					}
				} else {
					notSyncedFiles.add(data);
				}
				CursorUtil.closeSafely(cursor);
			}
		}
		return notSyncedFiles;
	}

	/**
	 * First removes any stored row with the same row id and file name for each document, then
	 * inserts all documents. Registering a file again therefore replaces its row instead of adding
	 * a second one. queryBuilder has no where clause, so it is reused for every insert.
	 */
	public void registerFiles(List<Document> documents) {
		QueryBuilder<Document> queryBuilder = new QueryBuilder<>(context, AppDbContentProvider.class).table(Document.class);
		for (Document document : documents) {
			// A new builder per document keeps one document's where clauses from adding to the
			// next document's delete.
			QueryBuilder<Document> builder = new QueryBuilder<>(context, AppDbContentProvider.class).table(Document.class);
			Cursor cursor = builder.where(DocumentScheme.ROW_ID).is(document.rowId)
					.where(DocumentScheme.FILE_NAME).is(document.fileName)
					.query();
			if (cursor.getCount() > 0) {
				builder.delete();
			}
			CursorUtil.closeSafely(cursor);
		}
		for (Document document : documents) {
			queryBuilder.withoutNotifying().insert(document);
		}
	}

	/**
	 * Deletes every row in the table with no where clause. The clearAll methods that follow work
	 * the same way for their own tables: unlike the private deleteAll helper, no count query runs
	 * first and a SQLiteException is not caught here.
	 */
	public void clearAllDesignList() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(DesignList.class).withoutNotifying().delete();
	}

	public void clearAllJobMonitorDesign() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(JobMonitorDesign.class).withoutNotifying().delete();
	}

	public void clearAllJobMonitorApiData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(JobMonitorApiData.class).withoutNotifying().delete();
	}

	public void clearAllMonitorDesignApiAction() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(MonitorDesignApiAction.class).withoutNotifying().delete();
	}

	public void clearAllMonitorDesignApiNavButton() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(MonitorDesignApiNavButton.class).withoutNotifying().delete();
	}

	public void clearAllApiBrowseDesign() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseDesign.class).withoutNotifying().delete();
	}

	// Browse Data Table - BEGIN
	public void clearAllApiBrowseData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseData.class).withoutNotifying().delete();
	}
	// Browse Data Table - END

	// Document List Table - BEGIN
	public void clearAllDocumentList() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(Document.class).withoutNotifying().delete();
	}
	// Document List Table - END

	// WorkOrder Cache Table - BEGIN
	public void saveWorkOrderCacheData(String rowId, Boolean isChanged) {
		QueryBuilder<WorkOrderCache> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderCache.class);
		if (rowId != null) {
			WorkOrderCache data = new WorkOrderCache(rowId, isChanged);
			builder.withoutNotifying().insert(data);
		}
	}

	/**
	 * Deletes every cache entry with this row id.
	 */
	public void deleteWorkOrderCacheData(String rowId) {
		QueryBuilder<WorkOrderCache> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderCache.class);
		builder.where(WorkOrderCacheScheme.ROW_ID).is(rowId);
		builder.withoutNotifying().delete();
	}
	// WorkOrder Cache Table - END

	// WorkOrder Offline Table - BEGIN
	public void saveWorkOrderOfflineData(WorkOrderOffline data) {
		saveWorkOrderOfflineData(data, null);
	}

	/**
	 * Deletes any stored order with the same row id before inserting, so saving an order replaces
	 * its previous copy. A null order does nothing, and the listener is not passed on.
	 */
	public void saveWorkOrderOfflineData(WorkOrderOffline data, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		if (data != null) {
			deleteWorkOrderOfflineData(data.getRowId());
			builder.withoutNotifying().insert(data, listener);
		}
	}

	/**
	 * Passes the orders with this row id to the listener.
	 */
	public void getWorkOrderOfflineData(String rowId, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.ROW_ID).is(rowId);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Returns an open cursor over all offline orders, sorted by the NEW_ADDED column in descending
	 * order. The caller owns the cursor and has to close it.
	 */
	public Cursor getWorkOrderOfflineList() {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.orderBy(new DESC(WorkOrderOfflineScheme.NEW_ADDED));
		return builder.withoutNotifying().query();
	}

	/**
	 * Only orders flagged changed, in the same NEW_ADDED descending order; this is the set the
	 * sync selects from.
	 */
	public Cursor getWorkOrderListForSync() {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.CHANGED).is(true);
		builder.orderBy(new DESC(WorkOrderOfflineScheme.NEW_ADDED));
		return builder.withoutNotifying().query();
	}

	/**
	 * Only orders whose NEW_ADDED column is true, unsorted; the caller closes the cursor.
	 */
	public Cursor getNewWorkOrderOfflineList() {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.NEW_ADDED).is(true);
		return builder.withoutNotifying().query();
	}

	/**
	 * Returns an open cursor over the orders with this row id.
	 */
	public Cursor getWorkOrderOfflineData(String rowId) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.ROW_ID).is(rowId);
		return builder.withoutNotifying().query();
	}

	/**
	 * Same ordering as getWorkOrderOfflineList, but the rows go to the listener.
	 */
	public void getWorkOrderOfflineData(QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.orderBy(new DESC(WorkOrderOfflineScheme.NEW_ADDED));
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Counts by loading the whole table into a cursor, reading its count, and closing it.
	 */
	public int getWorkOrderOfflineCount() {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		Cursor cursor = builder.withoutNotifying().query();
		int count = cursor.getCount();
		CursorUtil.closeSafely(cursor);
		return count;
	}

	/**
	 * Counts only offline orders flagged changed.
	 */
	public int getWorkOrderOfflineChangedCount() {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.CHANGED).is(true);
		Cursor cursor = builder.withoutNotifying().query();
		int count = cursor.getCount();
		CursorUtil.closeSafely(cursor);
		return count;
	}

	/**
	 * Counts changed entries in the online work order cache, not in the offline table.
	 */
	public int getWorkOrderOnlineChangedCount() {
		QueryBuilder<WorkOrderCache> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderCache.class);
		builder.where(WorkOrderCacheScheme.CHANGED).is(true);
		Cursor cursor = builder.query();
		int count = cursor.getCount();
		CursorUtil.closeSafely(cursor);
		return count;
	}

	/**
	 * Removes every offline order with this row id.
	 */
	public void deleteWorkOrderOfflineData(String rowId) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.ROW_ID).is(rowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Re-keys stored orders. It reads the rows with the old id, deletes them through the same
	 * builder, then inserts copies made with new WorkOrderOffline(offline, true) that carry the
	 * new id. The read must come before the delete, or there would be nothing left to copy.
	 */
	public void replaceIdWorkOrderOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<WorkOrderOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderOffline.class);
		builder.where(WorkOrderOfflineScheme.ROW_ID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<WorkOrderOffline> list = CursorUtil.cursorToList(cursor, WorkOrderOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<WorkOrderOffline> workOrderOfflines = new ArrayList<>();
			for (WorkOrderOffline offline : list) {
				WorkOrderOffline workOrderOffline = new WorkOrderOffline(offline, true);
				workOrderOffline.setRowId(newRowId);
				workOrderOfflines.add(workOrderOffline);
			}
			builder.withoutNotifying().insert(workOrderOfflines);
		}
	}

	/**
	 * Removes every offline work order.
	 */
	public void clearAllWorkOrderOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(WorkOrderOffline.class).withoutNotifying().delete();
	}
	// WorkOrder Offline Table - END

	// Inspection Rounds Offline Table - BEGIN
	public void saveInspectionRoundsOfflineData(String woRowId, List<JobMonitorApiData> offlineData) {
		saveInspectionRoundsOfflineData(woRowId, offlineData, null);
	}

	/**
	 * Wraps each job monitor row in an InspectionRoundApiData tied to the work order row id, and
	 * inserts them. Earlier rows for that work order are not removed;
	 * deleteInspectionRoundsOfflineData does that when replacement is wanted.
	 */
	public void saveInspectionRoundsOfflineData(String woRowId, List<JobMonitorApiData> offlineData, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		if (offlineData != null && !offlineData.isEmpty()) {
			List<InspectionRoundApiData> list = new ArrayList<>();
			for (JobMonitorApiData data : offlineData) {
				InspectionRoundApiData inspectionRoundApiData = new InspectionRoundApiData(data);
				inspectionRoundApiData.setWoRowId(woRowId);
				list.add(inspectionRoundApiData);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Passes every round row of the work order to the listener.
	 */
	public void getInspectionRoundsOfflineData(String woRowId, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(woRowId);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * A round counts as started when it has the field __Started with the string value "true";
	 * other values, such as "false", are left out.
	 */
	public void getStartedInspectionRoundsOfflineData(String woRowId, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(woRowId);
		builder.where(InspectionRoundApiDataScheme.C_FIELD).is("__Started");
		builder.where(InspectionRoundApiDataScheme.C_VALUE).is("true");
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Cursor-returning form of the started-rounds query; the caller closes the cursor.
	 */
	public Cursor getStartedInspectionRoundsOfflineData(String woRowId) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(woRowId);
		builder.where(InspectionRoundApiDataScheme.C_FIELD).is("__Started");
		builder.where(InspectionRoundApiDataScheme.C_VALUE).is("true");
		return builder.withoutNotifying().query();
	}

	/**
	 * Returns an open cursor over every round row of the work order.
	 */
	public Cursor getInspectionRoundsOfflineData(String woRowId) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(woRowId);
		return builder.withoutNotifying().query();
	}

	/**
	 * Removes every round row of the work order.
	 */
	public void deleteInspectionRoundsOfflineData(String woRowId) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(woRowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Moves round rows from the old work order id to the new one. It reads them, deletes them, and
	 * re-inserts copies with the new id, in that order.
	 */
	public void replaceIdInspectionRoundsOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<InspectionRoundApiData> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(InspectionRoundApiData.class);
		builder.where(InspectionRoundApiDataScheme.WO_ROW_ID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<InspectionRoundApiData> list = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<InspectionRoundApiData> dataList = new ArrayList<>();
			for (InspectionRoundApiData data : list) {
				InspectionRoundApiData inspectionRoundApiData = new InspectionRoundApiData(data);
				inspectionRoundApiData.setWoRowId(newRowId);
				dataList.add(inspectionRoundApiData);
			}
			builder.withoutNotifying().insert(dataList);
		}
	}

	/**
	 * Removes every inspection round row.
	 */
	public void clearAllInspectionRoundsOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(InspectionRoundApiData.class).withoutNotifying().delete();
	}
	// Inspection Rounds Offline Table - END

	// ApiData Offline Table - BEGIN
	public void saveApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList, boolean newRecord) {
		saveApiDataRowOfflineData(parentRowId, apiDataList, null, newRecord);
	}

	/**
	 * Each incoming value first removes any stored row with the same parent, row id, field and
	 * table, so a parent holds one row for each field of each row. All values are then inserted
	 * together with newAdded taken from the argument.
	 */
	public void saveApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList, QueryBuilder.OnFinishedListener listener, boolean newRecord) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				deleteApiDataRowOfflineDataByParent(parentRowId, data.getRowId(), data.getField(), data.getTable());
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.parentRowId = parentRowId;
				apiDataRowOffline.newAdded = newRecord;
				list.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Values for the field lFinished, and empty-string values, are skipped. Every other value is
	 * inserted with the given parent and newAdded flag. If every value is skipped, insert still
	 * runs with an empty list.
	 */
	public void saveAndUpApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList, QueryBuilder.OnFinishedListener listener, boolean newRecord) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				if (deleteApiDataRowOfflineDataByParent(parentRowId, data.getRowId(), data.getField(), data.getTable(), data.getValue())) {
					ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
					apiDataRowOffline.parentRowId = parentRowId;
					apiDataRowOffline.newAdded = newRecord;
					list.add(apiDataRowOffline);
				}
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Rewrites every WO_key field stored under the parent to the new key, and returns the distinct
	 * previous values. updateApiBrowseDataOfflineWoKey can then swap those old keys out of the
	 * browse text. An empty list comes back when the parent has no WO_key rows.
	 */
	public List<String> updateApiDataOfflineWoKey(String parentRowId, String woKey) {
		List<String> oldKeys = new ArrayList<>();
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is("WO_key");
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiDataRowOffline> list = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class);
		if (list != null && !list.isEmpty()) {
			List<ApiDataRowOffline> apiDataRowOfflineList = new ArrayList<>();
			for (ApiDataRowOffline data : list) {
				deleteApiDataRowOfflineDataByParent(parentRowId, data.getRowId(), data.getField(), data.getTable());
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				// Old values are collected without duplicates, in the order first seen.
				if (!oldKeys.contains(data.getValue())) {
					oldKeys.add(data.getValue());
				}
				apiDataRowOffline.setValue(woKey);
				// The copy keeps the stored newAdded flag, so rewriting the key does not change
				// the row's new-record status.
				apiDataRowOffline.newAdded = data.newAdded;
				apiDataRowOfflineList.add(apiDataRowOffline);
			}
			new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiDataRowOffline.class).withoutNotifying().insert(apiDataRowOfflineList);
		}
		return oldKeys;
	}

	/**
	 * Replaces each field as saveApiDataRowOfflineData does, but sets notSynced instead of
	 * newAdded. newAdded is left as the ApiDataRowOffline constructor sets it from the incoming
	 * data.
	 */
	public void updateApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList, boolean notSynced, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				deleteApiDataRowOfflineDataByParent(parentRowId, data.getRowId(), data.getField(), data.getTable());
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.parentRowId = parentRowId;
				apiDataRowOffline.notSynced = notSynced;
				list.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * True when the online cache holds at least one changed entry for the work order.
	 */
	public boolean isOnlineWorkOrderChanged(String woRowId) {
		QueryBuilder<WorkOrderCache> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(WorkOrderCache.class);
		builder.where(WorkOrderCacheScheme.ROW_ID).is(woRowId).where(WorkOrderCacheScheme.CHANGED).is(true);

		return builder.query().getCount() > 0;
	}

	/**
	 * Matches rows whose parent row id and own row id are both rowId, meaning the parent's own
	 * fields and not its child rows, and that are still flagged not synced.
	 */
	public Cursor getApiDataRowOfflineNotSynced(String rowId) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(rowId).where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId).where(ApiDataRowOfflineScheme.NOT_SYNCED).is(true);

		return builder.withoutNotifying().query();
	}

	/**
	 * Replaces each field under the parent and marks every inserted row as not synced.
	 */
	public void putApiDataRowOfflineNotSynced(String rowId, List<ApiData> apiDataList) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				deleteApiDataRowOfflineDataByParent(rowId, data.getRowId(), data.getField(), data.getTable());
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.parentRowId = rowId;
				apiDataRowOffline.notSynced = true;
				list.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Applies incoming values only to fields that already exist locally and are not flagged
	 * notSynced, so local edits still waiting for sync are kept. Values with no stored row are
	 * dropped. It returns the rows whose value changed: a stored "1" updated to "2" is returned,
	 * while "1" updated to "1" is rewritten but not returned.
	 */
	public List<ApiDataRowOffline> updateNotSyncedApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		List<ApiDataRowOffline> changedList = new ArrayList<>();
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				Cursor cursor = getApiDataRowOfflineData(parentRowId, data.getRowId(), data.getField(), data.getTable());
				if (cursor != null && cursor.getCount() > 0) {
					// Only the first stored match is used as the base of the new row.
					ApiData apiData = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class).get(0);
					if (!apiData.notSynced) {
						deleteApiDataRowOfflineDataByParent(parentRowId, apiData.getRowId(), apiData.getField(), apiData.getTable());
						ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(apiData);
						apiDataRowOffline.parentRowId = parentRowId;
						apiDataRowOffline.setValue(data.getValue());
						if (!apiData.getValue().equals(data.getValue())) {
							changedList.add(apiDataRowOffline);
						}
						list.add(apiDataRowOffline);
					}
				}
				CursorUtil.closeSafely(cursor);
			}
			builder.withoutNotifying().insert(list);
		}
		return changedList;
	}

	/**
	 * Replaces each field under the parent without touching the flags; the rows keep whatever the
	 * constructor copies from the incoming data.
	 */
	public void updateApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				deleteApiDataRowOfflineDataByParent(parentRowId, data.getRowId(), data.getField(), data.getTable());
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.parentRowId = parentRowId;
				list.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * For each value, reads the stored row, deletes it, and re-inserts it with the new value,
	 * keeping its other columns. If no row is stored, get(0) throws and the catch builds a new row
	 * from the incoming data. With isSynced, both newAdded and notSynced are cleared in either
	 * branch.
	 */
	public void updateApiDataRowOfflineDataValue(String parentRowId, List<ApiData> apiDataList, QueryBuilder.OnFinishedListener listener, boolean isSynced) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				try {
					Cursor cursor = getApiDataRowOfflineData(parentRowId, data.getRowId(), data.getField(), data.getTable());
					ApiDataRowOffline apiDataRowOffline = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class).get(0);
					deleteApiDataRowOfflineDataByParent(parentRowId, apiDataRowOffline.getRowId(), apiDataRowOffline.getField(), apiDataRowOffline.getTable());
					apiDataRowOffline.setValue(data.getValue());
					if (isSynced) {
						apiDataRowOffline.newAdded = false;
						apiDataRowOffline.notSynced = false;
					}
					list.add(apiDataRowOffline);
				} catch (Exception e) {
					Log.d(TAG, "Can't find stored ApiData, creating new one", e);
					ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
					apiDataRowOffline.parentRowId = parentRowId;
					if (isSynced) {
						apiDataRowOffline.newAdded = false;
						apiDataRowOffline.notSynced = false;
					}
					list.add(apiDataRowOffline);
				}
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Clears notSynced only on rows that already exist, and keeps the stored value rather than the
	 * incoming one. Values with no stored row are logged and skipped.
	 */
	public void setApiDataSynced(String parentRowId, List<ApiData> apiDataList) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				try {
					Cursor cursor = getApiDataRowOfflineData(parentRowId, data.getRowId(), data.getField(), data.getTable());
					ApiDataRowOffline apiDataRowOffline = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class).get(0);
					deleteApiDataRowOfflineDataByParent(parentRowId, apiDataRowOffline.getRowId(), apiDataRowOffline.getField(), apiDataRowOffline.getTable());
					apiDataRowOffline.notSynced = false;
					list.add(apiDataRowOffline);
				} catch (Exception e) {
					Log.e(TAG, "Can't find stored api data", e);
				}
			}
			builder.withoutNotifying().insert(list);
		}
	}

	/**
	 * Looks up by parent, field and table only, ignoring the row id, and re-inserts the first
	 * match with newAdded false. The three-argument delete removes every row under that parent
	 * with the same field and table, so any further matches are dropped, not kept.
	 */
	public void setApiDataNotNewAdded(String parentRowId, ApiData apiData) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiData != null) {
			try {
				Cursor cursor = getApiDataRowOfflineDataByParent(parentRowId, apiData.getField(), apiData.getTable());
				ApiDataRowOffline apiDataRowOffline = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class).get(0);
				deleteApiDataRowOfflineDataByParent(parentRowId, apiDataRowOffline.getField(), apiDataRowOffline.getTable());
				apiDataRowOffline.newAdded = false;
				builder.withoutNotifying().insert(apiDataRowOffline);
			} catch (Exception e) {
				Log.e(TAG, "Can't find stored api data", e);
			}
		}
	}

	/**
	 * Appends without deleting first. Each row gets the identifier and newAdded true, so the
	 * getApiDataRowOfflineData overload that takes an identifier can find it.
	 */
	public void addApiDataRowOfflineData(String parentRowId, List<ApiData> apiDataList, String identifier, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<ApiDataRowOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.parentRowId = parentRowId;
				apiDataRowOffline.identifier = identifier;
				apiDataRowOffline.newAdded = true;
				list.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Matches the row id and table across all parents.
	 */
	public void getApiDataRowOfflineData(String rowId, String table, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Same as above, restricted to one parent.
	 */
	public void getApiDataRowOfflineData(String parentRowId, String rowId, String table, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Passes all of the parent's rows in one table to the listener.
	 */
	public void getApiDataRowOfflineDataByParent(String parentRowId, String table, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Cursor form of the parent-and-table query; setApiDataNotNewAdded reads the first row of it.
	 */
	public Cursor getApiDataRowOfflineDataByParent(String parentRowId, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		return builder.withoutNotifying().query();
	}

	/**
	 * Rows are sorted by field name in ascending order, so callers get the same field order on
	 * every call.
	 */
	public Cursor getApiDataRowOfflineData(String rowId, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.orderBy(new ASC(ApiDataRowOfflineScheme.C_FIELD));
		return builder.withoutNotifying().query();
	}

	/**
	 * Matches across all parents; the caller closes the cursor.
	 */
	public Cursor getApiDataRowOfflineData(String rowId, String field, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		return builder.withoutNotifying().query();
	}

	/**
	 * The rowId argument is matched against the parent row id column, together with the table and
	 * the not-synced flag.
	 */
	public Cursor getApiDataRowOfflineDataNotSynced(String rowId, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.where(ApiDataRowOfflineScheme.NOT_SYNCED).is(true);
		return builder.withoutNotifying().query();
	}

	/**
	 * Selects the parent's rows by their newAdded flag.
	 */
	public Cursor getApiDataRowOfflineData(String parentRowId, boolean newAdded) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.NEW_ADDED).is(newAdded);
		return builder.withoutNotifying().query();
	}

	/**
	 * Narrows the previous query to rows saved under one identifier, as written by
	 * addApiDataRowOfflineData.
	 */
	public Cursor getApiDataRowOfflineData(String parentRowId, String identifier, boolean newAdded) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.IDENTIFIER).is(identifier);
		builder.where(ApiDataRowOfflineScheme.NEW_ADDED).is(newAdded);
		return builder.withoutNotifying().query();
	}

	/**
	 * Finds the first stored row in the table whose value equals the given string, and returns its
	 * row id. When nothing matches, get(0) throws; the error is logged and null is returned.
	 */
	public String getApiDataRowIdOfflineData(String table, String startServiceTransaction) {
		try {
			QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
					.table(ApiDataRowOffline.class);
			builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
			builder.where(ApiDataRowOfflineScheme.C_VALUE).is(startServiceTransaction);

			Cursor cursor = builder.withoutNotifying().query();
			return CursorUtil.cursorToList(cursor, ApiDataRowOffline.class).get(0).getRowId();
		} catch (Exception e) {
			Log.e(TAG, "Can't get rowId in offline data", e);
		}
		return null;
	}

	/**
	 * Matches a field and table under a parent, whatever the row id.
	 */
	public Cursor getApiDataRowOfflineDataByParent(String parentRowId, String field, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		return builder.withoutNotifying().query();
	}

	/**
	 * The exact four-part key that the replace-per-field methods look up before rewriting a value.
	 */
	public Cursor getApiDataRowOfflineData(String parentRowId, String rowId, String field, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		return builder.withoutNotifying().query();
	}

	/**
	 * Removes every value stored under the parent, in every table.
	 */
	public void deleteApiDataRowOfflineDataByParent(String parentRowId) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes the parent's values except those in the Inspection_rounds table.
	 */
	public void deleteApiDataRowOfflineDataKeepRoundsByParent(String parentRowId) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).isNot("Inspection_rounds");
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes the parent's values that have the given newAdded flag.
	 */
	public void deleteApiDataRowOfflineDataByParent(String parentRowId, boolean newAdded) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.NEW_ADDED).is(newAdded);
		builder.withoutNotifying().delete();
	}

	/**
	 * Matches the row id in all parents, together with the newAdded flag.
	 */
	public void deleteApiDataRowOfflineData(String rowId, boolean newAdded) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.NEW_ADDED).is(newAdded);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes every row id's value of this field and table under the parent.
	 */
	public void deleteApiDataRowOfflineDataByParent(String parentRowId, String field, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().delete();
	}

	/**
	 * The delete half of every replace-per-field write above; matching all four columns removes
	 * only the one field being rewritten.
	 */
	public void deleteApiDataRowOfflineDataByParent(String parentRowId, String rowId, String field, String table) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().delete();
	}

	// Builds the query but deletes nothing; only tells whether the value should be stored
	public boolean deleteApiDataRowOfflineDataByParent(String parentRowId, String rowId, String field, String table, String value) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataRowOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataRowOfflineScheme.C_TABLE).is(table);
		// A null value counts as storable and gives true; only the field lFinished or the exact
		// empty string gives false.
		return !"lFinished".equals(field) && !"".equals(value);
	}

	/**
	 * Moves all values from the old parent to the new one. Rows of the Work_order table also take
	 * the new id as their own row id; other rows keep their row ids.
	 */
	public void replaceIdApiDataRowOfflineData(String oldParentRowId, String parentRowId) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.PARENT_ROW_ID).is(oldParentRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiDataRowOffline> list = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<ApiDataRowOffline> apiDataRowOfflineList = new ArrayList<>();
			for (ApiDataRowOffline data : list) {
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				if ("Work_order".equals(apiDataRowOffline.getTable())) {
					apiDataRowOffline.setRowId(parentRowId);
				}
				apiDataRowOffline.parentRowId = parentRowId;
				apiDataRowOfflineList.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(apiDataRowOfflineList);
		}
	}

	/**
	 * Renames a row id under every parent, and clears both notSynced and newAdded on the copies.
	 */
	public void replaceLocalIdApiDataRowOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<ApiDataRowOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataRowOffline.class);
		builder.where(ApiDataRowOfflineScheme.C_ROW_ID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiDataRowOffline> list = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<ApiDataRowOffline> apiDataRowOfflineList = new ArrayList<>();
			for (ApiDataRowOffline data : list) {
				ApiDataRowOffline apiDataRowOffline = new ApiDataRowOffline(data);
				apiDataRowOffline.setRowId(newRowId);
				apiDataRowOffline.notSynced = false;
				apiDataRowOffline.newAdded = false;
				apiDataRowOfflineList.add(apiDataRowOffline);
			}
			builder.withoutNotifying().insert(apiDataRowOfflineList);
		}
	}

	/**
	 * Removes every offline value row.
	 */
	public void clearAllApiDataRowOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiDataRowOffline.class).withoutNotifying().delete();
	}
	// ApiData Offline Table - END

	// ApiDataExtra Offline Table - BEGIN
	public Cursor getApiDataExtraOfflineData(String rowId, String table, String field) {
		QueryBuilder<ApiDataExtraOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataExtraOffline.class);
		builder.where(ApiDataExtraOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataExtraOfflineScheme.C_TABLE).is(table);
		builder.where(ApiDataExtraOfflineScheme.C_FIELD).is(field);
		return builder.withoutNotifying().query();
	}

	/**
	 * Replaces the extra entry for the same row id, field and table, so at most one entry per key
	 * comes from this path. A null value does nothing.
	 */
	public void updateApiDataExtraOfflineData(ApiData apiData, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiDataExtraOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataExtraOffline.class);
		if (apiData != null) {
			deleteApiDataExtraOfflineData(apiData.getRowId(), apiData.getField(), apiData.getTable());
			builder.withoutNotifying().insert(new ApiDataExtraOffline(apiData), listener);
		}
	}

	public void deleteApiDataExtraOfflineData(String rowId, String field, String table) {
		QueryBuilder<ApiDataExtraOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataExtraOffline.class);
		builder.where(ApiDataExtraOfflineScheme.C_ROW_ID).is(rowId);
		builder.where(ApiDataExtraOfflineScheme.C_FIELD).is(field);
		builder.where(ApiDataExtraOfflineScheme.C_TABLE).is(table);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes every extra entry of the row, whatever the field or table.
	 */
	public void deleteApiDataExtraOfflineData(String rowId) {
		QueryBuilder<ApiDataExtraOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataExtraOffline.class);
		builder.where(ApiDataExtraOfflineScheme.C_ROW_ID).is(rowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Renames a row id in the extra table: read, delete, then re-insert copies with the new id.
	 */
	public void replaceIdApiDataExtraOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<ApiDataExtraOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiDataExtraOffline.class);
		builder.where(ApiDataExtraOfflineScheme.C_ROW_ID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiDataExtraOffline> list = CursorUtil.cursorToList(cursor, ApiDataExtraOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<ApiDataExtraOffline> apiDataExtraOfflineList = new ArrayList<>();
			for (ApiDataExtraOffline data : list) {
				ApiDataExtraOffline apiDataExtra = new ApiDataExtraOffline(data);
				apiDataExtra.setRowId(newRowId);
				apiDataExtraOfflineList.add(apiDataExtra);
			}
			builder.withoutNotifying().insert(apiDataExtraOfflineList);
		}
	}

	/**
	 * Removes every extra entry.
	 */
	public void clearApiDataExtraOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiDataExtraOffline.class).withoutNotifying().delete();
	}
	// ApiDataExtra Offline Table - END

	// ApiBrowseData Offline Table - BEGIN
	public void updateApiBrowseDataOfflineData(String parentRowID, List<ApiBrowseData> apiBrowseDataOfflineList) {
		for (ApiBrowseData apiBrowseData : apiBrowseDataOfflineList) {
			updateApiBrowseDataOfflineData(parentRowID, apiBrowseData);
		}
	}

	/**
	 * The delete passes a null parent, which deleteApiBrowseDataOfflineData leaves out of the
	 * filter. So the old copy is found by row id and identifier under any parent, and the new row
	 * then gets the given parent.
	 */
	public void updateApiBrowseDataOfflineData(String parentRowId, ApiBrowseData apiBrowseData) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		if (apiBrowseData != null) {
			deleteApiBrowseDataOfflineData(null, apiBrowseData.cRowid, apiBrowseData.identifier);
			ApiBrowseDataOffline browseDataOffline = new ApiBrowseDataOffline(apiBrowseData);
			browseDataOffline.parentRowId = parentRowId;
			builder.withoutNotifying().insert(browseDataOffline);
		}
	}

	/**
	 * For each browse row of the parent, replaces every occurrence of each old key with woKey in
	 * both text and key, then re-inserts the row. With old key W1 and new key W9, text "Order W1"
	 * becomes "Order W9". Each row is deleted by its own parent, row id and identifier before the
	 * copy is added.
	 */
	public void updateApiBrowseDataOfflineWoKey(String parentRowId, List<String> oldKeys, String woKey) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiBrowseDataOffline> list = CursorUtil.cursorToList(cursor, ApiBrowseDataOffline.class);
		if (list != null && !list.isEmpty()) {
			List<ApiBrowseDataOffline> apiBrowseDataOfflines = new ArrayList<>();
			for (ApiBrowseDataOffline apiBrowseDataOffline : list) {
				deleteApiBrowseDataOfflineData(apiBrowseDataOffline.parentRowId, apiBrowseDataOffline.getRowId(), apiBrowseDataOffline.identifier);
				ApiBrowseDataOffline copy = new ApiBrowseDataOffline(apiBrowseDataOffline);

				String text = copy.getText();
				String key = copy.getKey();

				for (String oldKey : oldKeys) {
					if (text.contains(oldKey)) {
						text = text.replace(oldKey, woKey);
					}
					if (key.contains(oldKey)) {
						key = key.replace(oldKey, woKey);
					}
				}
				copy.setText(text);
				copy.setKey(key);

				apiBrowseDataOfflines.add(copy);
			}
			new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseDataOffline.class)
					.withoutNotifying().insert(apiBrowseDataOfflines);
		}
	}

	/**
	 * Replaces by row id and identifier under any parent. The new row keeps whatever parent the
	 * constructor copies.
	 */
	public void updateApiBrowseDataOfflineData(ApiBrowseData apiBrowseData) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		if (apiBrowseData != null) {
			deleteApiBrowseDataOfflineData(null, apiBrowseData.cRowid, apiBrowseData.identifier);

			ApiBrowseDataOffline browseDataOffline = new ApiBrowseDataOffline(apiBrowseData);
			builder.withoutNotifying().insert(browseDataOffline);
		}
	}

	/**
	 * Wraps the single row in a list and delegates with a null listener.
	 */
	public void saveApiBrowseDataOfflineData(String parentRowId, ApiBrowseData apiBrowseData) {
		List<ApiBrowseData> apiBrowseDataOfflineList = new ArrayList<>();
		apiBrowseDataOfflineList.add(apiBrowseData);
		saveApiBrowseDataOfflineData(parentRowId, apiBrowseDataOfflineList, null);
	}

	/**
	 * Delegates with a null listener.
	 */
	public void saveApiBrowseDataOfflineData(String parentRowId, List<ApiBrowseData> apiBrowseDataOfflineList) {
		saveApiBrowseDataOfflineData(parentRowId, apiBrowseDataOfflineList, null);
	}

	/**
	 * Works out a missing identifier from the image id the same way addBrowseData does. The parent
	 * comes from the second pipe-separated part of cRowid when there is one, else from the
	 * parameter, so cRowid "C5|W2" gives parent W2. Rows are appended without deleting.
	 */
	public void saveApiBrowseDataOfflineData(String parentRowId, List<ApiBrowseData> apiBrowseDataOfflineList, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		if (apiBrowseDataOfflineList != null && !apiBrowseDataOfflineList.isEmpty()) {
			List<ApiBrowseDataOffline> list = new ArrayList<>();
			for (ApiBrowseData apiBrowseData : apiBrowseDataOfflineList) {
				if (TextUtils.isEmpty(apiBrowseData.identifier)) {
					if (apiBrowseData.cImageID.contains("|")) {
						apiBrowseData.identifier = TextUtils.split(apiBrowseData.cImageID, "\\|")[1];
					} else {
						apiBrowseData.identifier = apiBrowseData.cImageID;
					}
				}
				if (apiBrowseData.cRowid.contains("|")) {
					apiBrowseData.parentRowId = TextUtils.split(apiBrowseData.cRowid, "\\|")[1];
				} else {
					apiBrowseData.parentRowId = parentRowId;
				}
				ApiBrowseDataOffline apiBrowseDataOffline = new ApiBrowseDataOffline(apiBrowseData);
				list.add(apiBrowseDataOffline);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Every offline browse row, deleted or not, is passed to the listener.
	 */
	public void getApiBrowseDataOfflineData(QueryBuilder.OnFinishedListener listener) {
		new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class)
				.withoutNotifying()
				.query(listener);
	}

	/**
	 * Only rows of this parent for the program row's identifier that are not flagged deleted.
	 */
	public void getApiBrowseDataOfflineData(String parentRowId, ApiProgramRow programRow, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(toIdentifier(programRow));
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(false);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Selects the parent's rows by their deleted flag.
	 */
	public Cursor getApiBrowseDataOfflineData(String parentRowId, boolean deleted) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(deleted);
		return builder.withoutNotifying().query();
	}

	/**
	 * True if any row with this row id is flagged deleted.
	 */
	public boolean isApiBrowseDataOfflineDeleted(String rowId) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(rowId);
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(true);
		Cursor cursor = builder.withoutNotifying().query();
		return cursor.getCount() > 0;
	}

	/**
	 * parentRowId is matched against the row id column, not the parent column, and rows flagged
	 * deleted are left out.
	 */
	public void getApiBrowseDataOfflineData(String parentRowId, ApiAction apiAction, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(toIdentifier(apiAction));
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(false);
		builder.withoutNotifying().query(listener);
	}

	/**
	 * Cursor form of the previous query, with the same row-id matching.
	 */
	public Cursor getApiBrowseDataOfflineData(String parentRowId, ApiAction apiAction) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(toIdentifier(apiAction));
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(false);
		return builder.withoutNotifying().query();
	}

	/**
	 * Same row-id matching, with the identifier given directly instead of being built from an
	 * action.
	 */
	public Cursor getApiBrowseDataOfflineData(String parentRowId, String identifier) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(identifier);
		builder.where(ApiBrowseDataOfflineScheme.DELETED).is(false);
		return builder.withoutNotifying().query();
	}

	/**
	 * parentRowId is matched against the row id column here as well.
	 */
	public void deleteApiBrowseDataOfflineData(String parentRowId, ApiProgramRow programRow) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(parentRowId);
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(toIdentifier(programRow));
		builder.withoutNotifying().delete();
	}

	/**
	 * A null or empty parentRowId or rowId is left out of the filter. With both empty, every row
	 * for the identifier is deleted.
	 */
	public void deleteApiBrowseDataOfflineData(String parentRowId, String rowId, String identifier) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		if (!TextUtils.isEmpty(parentRowId)) {
			builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		}
		if (!TextUtils.isEmpty(rowId)) {
			builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(rowId);
		}
		builder.where(ApiBrowseDataOfflineScheme.IDENTIFIER).is(identifier);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes every browse row of the parent, in every identifier.
	 */
	public void deleteApiBrowseDataOfflineData(String parentRowId) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Renames a row id: read, delete, then re-insert copies with the new id.
	 */
	public void replaceLocalIdApiBrowseDataOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.C_ROWID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiBrowseDataOffline> list = CursorUtil.cursorToList(cursor, ApiBrowseDataOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<ApiBrowseDataOffline> apiBrowseDataOfflineList = new ArrayList<>();
			for (ApiBrowseDataOffline data : list) {
				ApiBrowseDataOffline apiBrowseDataOffline = new ApiBrowseDataOffline(data);
				apiBrowseDataOffline.setRowId(newRowId);
				apiBrowseDataOfflineList.add(apiBrowseDataOffline);
			}
			builder.withoutNotifying().insert(apiBrowseDataOfflineList);
		}
	}

	/**
	 * Moves the rows of one parent to another, keeping their row ids.
	 */
	public void replaceIdApiBrowseDataOfflineData(String oldParentRowId, String parentRowId) {
		QueryBuilder<ApiBrowseDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(ApiBrowseDataOffline.class);
		builder.where(ApiBrowseDataOfflineScheme.PARENT_ROW_ID).is(oldParentRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<ApiBrowseDataOffline> list = CursorUtil.cursorToList(cursor, ApiBrowseDataOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<ApiBrowseDataOffline> apiBrowseDataOfflineList = new ArrayList<>();
			for (ApiBrowseDataOffline data : list) {
				ApiBrowseDataOffline apiBrowseDataOffline = new ApiBrowseDataOffline(data);
				apiBrowseDataOffline.parentRowId = parentRowId;
				apiBrowseDataOfflineList.add(apiBrowseDataOffline);
			}
			builder.withoutNotifying().insert(apiBrowseDataOfflineList);
		}
	}

	/**
	 * Removes every offline browse row.
	 */
	public void clearAllApiBrowseDataOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiBrowseDataOffline.class).withoutNotifying().delete();
	}
	// ApiBrowseData Offline Table - END

	// DocumentOffline Table - BEGIN
	public void saveDocumentOfflineData(DocumentOffline documentOffline) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		if (documentOffline != null) {
			deleteDocumentOfflineDataUri(documentOffline.getAttachmentUri());
			builder.withoutNotifying().insert(documentOffline);
		}
	}

	/**
	 * Selects documents by attachment URI.
	 */
	public Cursor getDocumentOfflineData(String attachmentUri) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.ATTACHMENT_URI).is(attachmentUri);
		return builder.withoutNotifying().query();
	}

	/**
	 * Selects the documents attached to one parent.
	 */
	public Cursor getDocumentsOfflineDataByParent(String parentRowId) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.PARENT_ROW_ID).is(parentRowId);
		return builder.withoutNotifying().query();
	}

	/**
	 * Deletes by the row id column, not by the parent.
	 */
	public void deleteDocumentOfflineData(String rowId) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.ROW_ID).is(rowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes the documents stored under the attachment URI.
	 */
	public void deleteDocumentOfflineDataUri(String attachmentUri) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.ATTACHMENT_URI).is(attachmentUri);
		builder.withoutNotifying().delete();
	}

	/**
	 * Gives every offline document saved with an empty parent row id the given parent, by reading,
	 * deleting and re-inserting copies.
	 */
	public void attachDocumentsBrowseDataWithoutRowId(String rowId) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.PARENT_ROW_ID).is("");
		Cursor cursor = builder.withoutNotifying().query();
		List<DocumentOffline> list = CursorUtil.cursorToList(cursor, DocumentOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<DocumentOffline> documentOfflineList = new ArrayList<>();
			for (DocumentOffline data : list) {
				DocumentOffline documentOffline = new DocumentOffline(data);
				documentOffline.setParentRowId(rowId);
				documentOfflineList.add(documentOffline);
			}
			builder.withoutNotifying().insert(documentOfflineList);
		}
	}

	/**
	 * Moves documents from the old parent to the new one.
	 */
	public void replaceIdDocumentOfflineData(String oldRowId, String newRowId) {
		QueryBuilder<DocumentOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(DocumentOffline.class);
		builder.where(DocumentOfflineScheme.PARENT_ROW_ID).is(oldRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<DocumentOffline> list = CursorUtil.cursorToList(cursor, DocumentOffline.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<DocumentOffline> documentOfflineList = new ArrayList<>();
			for (DocumentOffline data : list) {
				DocumentOffline documentOffline = new DocumentOffline(data);
				documentOffline.setParentRowId(newRowId);
				documentOfflineList.add(documentOffline);
			}
			builder.withoutNotifying().insert(documentOfflineList);
		}
	}

	/**
	 * Removes every offline document.
	 */
	public void clearAllDocumentOfflineData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(DocumentOffline.class).withoutNotifying().delete();
	}
	// DocumentOffline Table - END

	// OfflineSyncError Table - BEGIN
	public void addOfflineSyncError(OfflineSyncError offlineSyncError) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		if (offlineSyncError != null) {
			QueryBuilder<OfflineSyncError> deleteBuilder = new QueryBuilder<>(context, AppDbContentProvider.class)
					.table(OfflineSyncError.class);
			deleteBuilder.where(OfflineSyncErrorScheme.PARENT_ROW_ID).is(offlineSyncError.getParentRowId());
			deleteBuilder.where(OfflineSyncErrorScheme.ROW_ID).is(offlineSyncError.getRowId());
			deleteBuilder.where(OfflineSyncErrorScheme.ERROR_MESSAGE).is(offlineSyncError.getErrorMessage());
			deleteBuilder.delete();
			builder.withoutNotifying().insert(offlineSyncError);
		}
	}

	/**
	 * Adds errors one by one, so the same deduplication applies to each; a null or empty list does
	 * nothing.
	 */
	public void addOfflineSyncErrors(List<OfflineSyncError> offlineSyncErrors) {
		if (offlineSyncErrors != null && !offlineSyncErrors.isEmpty()) {
			for (OfflineSyncError error : offlineSyncErrors) {
				addOfflineSyncError(error);
			}
		}
	}

	/**
	 * parentRowId is matched against the row id column. hasParentIdOfflineSyncErrors and
	 * deleteOfflineSyncErrorsByParent are the methods that match the parent column.
	 */
	public Cursor getOfflineSyncErrors(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.ROW_ID).is(parentRowId);
		return builder.withoutNotifying().query();
	}

	/**
	 * Same row-id matching, limited to errors not yet marked read.
	 */
	public Cursor getUnreadOfflineSyncErrors(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.ROW_ID).is(parentRowId);
		builder.where(OfflineSyncErrorScheme.READED).is(false);
		return builder.withoutNotifying().query();
	}

	/**
	 * Marks the row's errors read by reading them, deleting them, and re-inserting copies with the
	 * read flag set.
	 */
	public void markOfflineSyncErrorsReaded(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.ROW_ID).is(parentRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<OfflineSyncError> list = CursorUtil.cursorToList(cursor, OfflineSyncError.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<OfflineSyncError> errorList = new ArrayList<>();
			for (OfflineSyncError data : list) {
				OfflineSyncError error = new OfflineSyncError(data);
				error.setReaded(true);
				errorList.add(error);
			}
			builder.withoutNotifying().insert(errorList);
		}
	}

	/**
	 * True if any error is stored for this value in the row id column.
	 */
	public boolean hasOfflineSyncErrors(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.ROW_ID).is(parentRowId);
		return builder.withoutNotifying().query().getCount() > 0;
	}

	/**
	 * True if any error is stored under this parent.
	 */
	public boolean hasParentIdOfflineSyncErrors(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.PARENT_ROW_ID).is(parentRowId);
		return builder.withoutNotifying().query().getCount() > 0;
	}

	/**
	 * Moves errors to a new parent: read, delete, then re-insert copies.
	 */
	public void replaceParentIdOfflineSyncErrors(String oldParentRowId, String newParentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.PARENT_ROW_ID).is(oldParentRowId);
		Cursor cursor = builder.withoutNotifying().query();
		List<OfflineSyncError> list = CursorUtil.cursorToList(cursor, OfflineSyncError.class);
		builder.withoutNotifying().delete();
		if (list != null && !list.isEmpty()) {
			List<OfflineSyncError> errorList = new ArrayList<>();
			for (OfflineSyncError data : list) {
				OfflineSyncError offlineSyncError = new OfflineSyncError(data);
				offlineSyncError.setParentRowId(newParentRowId);
				errorList.add(offlineSyncError);
			}
			builder.withoutNotifying().insert(errorList);
		}
	}

	/**
	 * Deletes by the row id column.
	 */
	public void deleteOfflineSyncErrors(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.ROW_ID).is(parentRowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Deletes every error under the parent.
	 */
	public void deleteOfflineSyncErrorsByParent(String parentRowId) {
		QueryBuilder<OfflineSyncError> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(OfflineSyncError.class);
		builder.where(OfflineSyncErrorScheme.PARENT_ROW_ID).is(parentRowId);
		builder.withoutNotifying().delete();
	}

	/**
	 * Removes every stored sync error.
	 */
	public void clearAllOfflineSyncErrors() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(OfflineSyncError.class).withoutNotifying().delete();
	}
	// OfflineSyncError Table - END

	// Filter - BEGIN
	public void saveFilterData(List<ApiData> apiDataList, QueryBuilder.OnFinishedListener listener) {
		QueryBuilder<FilterApiDataOffline> builder = new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(FilterApiDataOffline.class);
		if (apiDataList != null && !apiDataList.isEmpty()) {
			List<FilterApiDataOffline> list = new ArrayList<>();
			for (ApiData data : apiDataList) {
				FilterApiDataOffline filterApiDataOffline = new FilterApiDataOffline(data);
				list.add(filterApiDataOffline);
			}
			builder.withoutNotifying().insert(list, listener);
		}
	}

	/**
	 * Returns an open cursor over all stored filter values; the caller closes it.
	 */
	public Cursor getFilterData() {
		return new QueryBuilder<>(context, AppDbContentProvider.class)
				.table(FilterApiDataOffline.class)
				.withoutNotifying()
				.query();
	}

	/**
	 * Removes every stored filter value.
	 */
	public void clearFilterData() {
		new QueryBuilder<>(context, AppDbContentProvider.class).table(FilterApiDataOffline.class).withoutNotifying().delete();
	}
	// Filter - END
}
