/*
 * Drives a RecyclerView form: every row is one ApiDesign, and the row's value is an ApiData record
 * kept in a static map keyed by field id. setDesignList splits the sorted designs into sections,
 * and setDataList loads the records, picks out service fields and decides which sections are
 * visible. Binding hands each holder its design, style, record and the shared ActionListener, and
 * creates an empty record when a field has none. Text edits come back through App.eventBus into
 * updateValue. getChangedDataList and validateInspection compare current values with the loaded
 * copies, with merged updates and with the limit fields.
 */
package com.ixmelia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiDesignType;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.OnTextEditChange;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.ui.adapter.holder.subtypes.ButtonHolder;
import com.ixmelia.ui.adapter.holder.subtypes.DateHolder;
import com.ixmelia.ui.adapter.holder.subtypes.DecimalHolder;
import com.ixmelia.ui.adapter.holder.subtypes.LabelHolder;
import com.ixmelia.ui.adapter.holder.subtypes.MultilineTextHolder;
import com.ixmelia.ui.adapter.holder.subtypes.PickListSingleHolder;
import com.ixmelia.ui.adapter.holder.subtypes.ReadonlyHolder;
import com.ixmelia.ui.adapter.holder.subtypes.SectionHolder;
import com.ixmelia.ui.adapter.holder.subtypes.SintHolder;
import com.ixmelia.ui.adapter.holder.subtypes.SwitchHolder;
import com.ixmelia.ui.adapter.holder.subtypes.TextDefaultHolder;
import com.ixmelia.ui.adapter.holder.subtypes.TextDisclosureHolder;
import com.ixmelia.ui.adapter.holder.subtypes.TextNumberPadHolder;
import com.ixmelia.ui.adapter.holder.subtypes.TimeHolder;
import com.ixmelia.ui.adapter.holder.subtypes.TimeLargeHolder;
import com.ixmelia.utils.Crutches;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MScreenAdapter extends RecyclerView.Adapter<MScreenViewHolder> {

	public static final String TAG = MScreenAdapter.class.getSimpleName();

	/**
	 * One listener is built from the actions map and handed to every bound holder, so all rows
	 * send their actions through the same instance.
	 */
	private final ActionListener actionListener;
	/**
	 * Styles keyed by formFieldStyleID; a later style with the same id replaces an earlier one.
	 */
	private final Hashtable<String, FormFieldStyle> fieldStyleList;
	private Context context;
	private ServerResources serverResources;
	private List<ApiDesign> currentDesignList;
	/**
	 * Current record of each field, keyed by field id. It is static, so every adapter instance and
	 * the static ActionListener share it, and each setDataList call replaces the whole map.
	 */
	private static LinkedHashMap<String, ApiData> dataTable;
	/**
	 * Copies of the records from the last updateDataList call, keyed by field id; each call
	 * replaces the map instead of adding to it.
	 */
	private static LinkedHashMap<String, ApiData> updatedDataList;
	/**
	 * Copies of the records as setDataList loaded them, plus copies of empty records created while
	 * binding; isFieldChanged and getChangedDataList measure change against these.
	 */
	private static LinkedHashMap<String, ApiData> originalDataTable;
	private Map<String, Action> actions;
	private FragmentManager fragmentManager;
	/**
	 * Replaced in the constructor by the server string, then used as the label of choice 0 in the
	 * check-code list.
	 */
	private String noneValue = "None";

	/**
	 * Tags stored in Section.type; they only need to be distinct from one another, and setDataList
	 * switches on them to decide visibility.
	 */
	private static final int SECTION_ROUND = 264;
	private static final int SECTION_INSPECTION = 214;
	private static final int SECTION_MEASUREMENT_1 = 447;
	private static final int SECTION_DEFAULT = 418;
	private static final int SECTION_AMOUNT_USED = 815;
	private static final int SECTION_CHECK_CODE = 706;
	private static final int SECTION_INSPECTION_TYPE = 274;
	private static final int SECTION_COUNTER_KEY = 325;
	private static final int SECTION_REMARK = 769;

	/**
	 * Sections in design order, including a leading section for any rows that come before the
	 * first SECTION row.
	 */
	private ArrayList<Section> designSections;
	/**
	 * Each of these three is the last section that held the matching field id when setDesignList
	 * ran.
	 */
	private Section inspectionSection;
	private Section inspectionRoundServiceSection;
	private Section inspectionTypeServiceSection;

	/**
	 * Every design keyed by fieldID, across all sections, hidden ones included; a duplicate
	 * fieldID keeps the later design.
	 */
	private HashMap<String, ApiDesign> designMap = new HashMap<>();

	/**
	 * RecyclerView view types; getItemViewType maps each design cType to one of these and
	 * onCreateViewHolder maps it back to a layout and holder.
	 */
	public static final int TYPE_BUTTON = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_DECIMAL = 2;
	public static final int TYPE_LABEL = 3;
	public static final int TYPE_TIME_LARGE = 4;
	public static final int TYPE_MULTILINE_TEXT = 5;
	public static final int TYPE_PICK_LIST_SINGLE = 6;
	public static final int TYPE_SECTION = 7;
	public static final int TYPE_SINT = 8;
	public static final int TYPE_SWITCH = 9;
	public static final int TYPE_TEXT_DEFAULT = 10;
	public static final int TYPE_TEXT_DISCLOSURE = 11;
	public static final int TYPE_TEXT_NUMBER_PAD = 12;
	public static final int TYPE_TIME = 13;
	public static final int TYPE_READONLY = 14;

	/**
	 * Field ids this adapter handles by name, for section typing, service data and inspection
	 * checks.
	 */
	public static final String FIELD_LOWER_LIMIT_1 = "Lower_limit_1";
	public static final String FIELD_UPPER_LIMIT_1 = "Upper_limit_1";
	public static final String FIELD_TREND_LIMIT_1 = "Trend_limit_1";
	public static final String FIELD_LOWER_LIMIT_2 = "Lower_limit_2";
	public static final String FIELD_UPPER_LIMIT_2 = "Upper_limit_2";
	public static final String FIELD_TREND_LIMIT_2 = "Trend_limit_2";
	public static final String FIELD_MEASUREMENT1_PREV = "Measurement1_prev";
	public static final String FIELD_MEASUREMENT2_PREV = "Measurement2_prev";
	public static final String FIELD_VERIFY_COUNTER = "lVerifyCounter";
	public static final String FIELD_COUNTER_READING = "Counter_reading";
	public static final String FIELD_COUNTER_READING_PREV = "Counter_reading_prev";
	public static final String FIELD_CHECK_CODE = "CheckCode";
	public static final String FIELD_AMOUNT_USED = "Amount_used";
	public static final String FIELD_JOB_STATUS = "Jobstatus";
	public static final String FIELD_COUNTER_KEY = "Counter_key";
	public static final String FIELD_REMARK = "Remark";
	public static final String FIELD_MEASUREMENT_1 = "Measurement_1";
	public static final String FIELD_MEASUREMENT_2 = "Measurement_2";
	public static final String FIELD_INSP_WORK_SUPPLIER_KEY = "Insp_Work_supplier_key";
	public static final String FIELD_L_FINISHED = "lFinished";
	public static final String FIELD_IN_PROGRESS = "In_progress";
	public static final String FIELD_INSPECTION_CC_KEY1 = "Inspection_cc_Key1";
	public static final String FIELD_INSPECTION_CC_KEY2 = "Inspection_cc_Key2";
	public static final String FIELD_INSPECTION_CC_KEY3 = "Inspection_cc_Key3";
	public static final String FIELD_INSPECTION_CC_KEY4 = "Inspection_cc_Key4";
	public static final String FIELD_INSPECTION_TYPE = "Inspection_type";
	public static final String FIELD_REMARK_VALUES = "RemarkValues";
	public static final String FIELD_ROUND_KEY = "Round_key";

	/**
	 * When set, it is copied into empty records that createEmptyData builds; it stays null until
	 * setRowId is called.
	 */
	private String rowId;
	/**
	 * Service fields from the loaded data, which feed section visibility and pick-list values;
	 * they also stay in dataTable.
	 */
	private HashMap<String, ApiData> serviceData;
	/**
	 * Table and subtype select the visibility rules in setDataList, so table must not be null, and
	 * subtype must not be null when table is "Work_order".
	 */
	private String table;
	private String subtype;

	/**
	 * The order of steps matters: the designs must be split into sections and table, subtype and
	 * noneValue must be set before setDataList runs, because it reads all of them. The adapter
	 * registers itself on App.eventBus, so onDestroy must be called to undo that.
	 */
	public MScreenAdapter(Context context, FragmentManager fragmentManager,ServerResources serverResources, List<ApiDesign> designList, List<FormFieldStyle> fieldStyleList, Map<String, Action> actions, List<ApiData> dataList, String table, String subtype) {
		this.context 			= context;
		// Sorts the caller's list in place by ApiDesign's natural order before it is split into
		// sections.
		Collections.sort(designList);
		setDesignList(designList);
		this.fragmentManager    = fragmentManager;
		this.serverResources    = serverResources;
		this.fieldStyleList 	= new Hashtable<>();
		for (FormFieldStyle style : fieldStyleList) {
			this.fieldStyleList.put(style.formFieldStyleID, style);
		}
		this.actions 			= actions;

		this.table = table;
		this.subtype = subtype;
		// Loaded before setDataList, which puts it into the check-code choices.
		noneValue = serverResources.getString(context, StringResources.none);
		setDataList(dataList);

		actionListener 			= new ActionListener(actions);
		// Starts empty, so getChangedDataList sees no update values until updateDataList has run
		// once.
		updatedDataList = new LinkedHashMap<String, ApiData>();
		// From here on, posted OnTextEditChange events reach onEvent.
		App.eventBus.register(this);

	}

	public List<ApiDesign> getDesignList() {
		return currentDesignList;
	}

	/**
	 * Inflates the row layout for the view type and wraps it in the matching holder; every holder
	 * gets the same context and server resources.
	 */
	@Override
	public MScreenViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		MScreenViewHolder viewHolder = null;
		View view;
		switch (viewType) {
			case TYPE_BUTTON:
				view 		= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_button, viewGroup, false);
				viewHolder 	= new ButtonHolder(context, view,serverResources);
				break;

			case TYPE_DATE:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_date, viewGroup, false);
				viewHolder 		= new DateHolder(context, view, serverResources);
				break;

			case TYPE_DECIMAL:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_decimal, viewGroup, false);
				viewHolder 		= new DecimalHolder(context, view, serverResources);
				break;

			case TYPE_LABEL:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_label, viewGroup, false);
				viewHolder 		= new LabelHolder(context, view, serverResources);
				break;

			case TYPE_TIME_LARGE:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_lime_large, viewGroup, false);
				viewHolder 		= new TimeLargeHolder(context, view, serverResources);
				break;

			case TYPE_MULTILINE_TEXT:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_multiline_text, viewGroup, false);
				viewHolder 		= new MultilineTextHolder(context, view, serverResources);
				break;

			case TYPE_PICK_LIST_SINGLE:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_pick_list_single, viewGroup, false);
				viewHolder 		= new PickListSingleHolder(context, view, serverResources);
				break;

			case TYPE_SECTION:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_section, viewGroup, false);
				viewHolder 		= new SectionHolder(context, view, serverResources);
				break;

			case TYPE_SINT:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_sint, viewGroup, false);
				viewHolder 		= new SintHolder(context, view, serverResources);
				break;

			case TYPE_SWITCH :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_switch, viewGroup, false);
				viewHolder 		= new SwitchHolder(context, view, serverResources);
				break;

			case TYPE_TEXT_DEFAULT :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_text_default, viewGroup, false);
				viewHolder 		= new TextDefaultHolder(context, view, serverResources);
				break;

			case TYPE_TEXT_DISCLOSURE :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_text_disclosure, viewGroup, false);
				viewHolder 		= new TextDisclosureHolder(context, view, serverResources);
				break;

			case TYPE_TEXT_NUMBER_PAD :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_text_number_pad, viewGroup, false);
				viewHolder 		= new TextNumberPadHolder(context, view, serverResources);
				break;

			case TYPE_TIME :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_time, viewGroup, false);
				viewHolder 		= new TimeHolder(context, view, serverResources);
				break;

			case TYPE_READONLY:
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_readonly, viewGroup, false);
				viewHolder 		= new ReadonlyHolder(context, view, serverResources);
				break;

			// Any unknown view type is shown with the section layout, which matches the
			// TYPE_SECTION fallback in getItemViewType.
			default :
				view 			= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_row_section, viewGroup, false);
				viewHolder 		= new SectionHolder(context, view, serverResources);

		}
		viewHolder.setType(viewType);
		viewHolder.setFragmentManager(fragmentManager);
		return viewHolder;
	}

	/**
	 * Binds the visible design at this position. A missing style id, or an id not in the table,
	 * binds with a null style.
	 */
	@Override
	public void onBindViewHolder(MScreenViewHolder viewHolder, int position) {
		ApiDesign design        = currentDesignList.get(position);

		viewHolder.setPosition(position);
		viewHolder.setApiDesign(design);

		if (fieldStyleList != null && design.formFieldStyle != null) {
			viewHolder.applyStyle(fieldStyleList.get(design.formFieldStyle));
		} else {
			viewHolder.applyStyle(null);
		}

		viewHolder.setActions(design);
		viewHolder.setActionListener(actionListener);

		// A field with no record and that is not a section gets an empty record. It goes into both
		// dataTable and originalDataTable, so a default value such as a switch's "false" is not
		// later reported as a change.
		if (dataTable.containsKey(currentDesignList.get(position).fieldID)) {
			viewHolder.setData(dataTable.get(currentDesignList.get(position).fieldID));
		} else {
			if (!currentDesignList.get(position).cType.equals(ApiDesignType.SECTION.toString())) {
				ApiData emptyData = createEmptyData(currentDesignList.get(position));
				dataTable.put(emptyData.getField(), emptyData);
				originalDataTable.put(emptyData.getField(), new ApiData(emptyData));

				viewHolder.setData(dataTable.get(emptyData.getField()));
			}
		}
	}

	@Override
	public int getItemCount() {
		return currentDesignList.size();
	}

	/**
	 * Collects the records of visible rows only, in screen order. Section rows with no record are
	 * skipped, and other missing fields get a fresh empty record.
	 */
	public List<ApiData> getDataList() {
		List<ApiData> newDataList = new ArrayList<ApiData>();
		for (ApiDesign design : currentDesignList) {
			if (dataTable.containsKey(design.fieldID)) {
				newDataList.add(dataTable.get(design.fieldID));
			} else {
				if (!design.cType.equals(ApiDesignType.SECTION.toString())) {
					// The empty record is returned but not stored, so edits to it are not kept in
					// dataTable.
					newDataList.add(createEmptyData(design));
				}
			}
		}
		return newDataList;
	}

	/**
	 * Does the same as getDataList but walks every section, hidden ones included, so service
	 * fields and hidden inputs are returned as well.
	 */
	public List<ApiData> getCompleteDataList() {
		List<ApiData> newDataList = new ArrayList<ApiData>();
		for (Section section : designSections) {
			for (ApiDesign design : section.rows) {
				if (dataTable.containsKey(design.fieldID)) {
					newDataList.add(dataTable.get(design.fieldID));
				} else {
					if (!design.cType.equals(ApiDesignType.SECTION.toString())) {
						newDataList.add(createEmptyData(design));
					}
				}
			}
		}
		return newDataList;
	}

	/**
	 * Builds a record for a field with no data, carrying the field id, the adapter's table and,
	 * when set, the adapter's rowId. The design's initialValue becomes the value depending on
	 * cType. A cType not listed here, such as READ_ONLY, only logs and leaves the value unset.
	 */
	private ApiData createEmptyData(ApiDesign currentDesign) {
		ApiData newData = new ApiData();
		newData.setField(currentDesign.fieldID);
		newData.setTable(table);
		if (TextUtils.isEmpty(newData.getRowId()) && !TextUtils.isEmpty(getRowId())) {
			newData.setRowId(getRowId());
		}
		if (ApiDesignType.contains(currentDesign.cType)) {
			switch (ApiDesignType.fromString(currentDesign.cType)) {
				case BUTTON:
					break;
				// The initial value is parsed by DateHolder and written back in
				// DateHolder.DATE_FORMAT with the US locale; if it cannot be parsed, the value
				// stays unset.
				case DATE:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						Date initDate = DateHolder.parseInitialValue(currentDesign.initialValue);
						if (initDate != null) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(DateHolder.DATE_FORMAT, Locale.US);
							newData.setValue(dateFormat.format(initDate));
						}
					}
					break;
				case DECIMAL:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case LABEL:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case MULTILINE_TEXT:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case PICK_LIST_SINGLE:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case SECTION:
					break;
				case SINT:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				// A switch always gets a value; with no initial value it becomes the text "false".
				case SWITCH:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					} else {
						newData.setValue(String.valueOf(false));
					}
					break;
				case TEXT_DEFAULT:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case TEXT_DISCLOSURE:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				case TEXT_NUMBER_PAD:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
				// TimeHolder turns the initial value into a long, which is stored as decimal text
				// only when it is positive; zero or a negative result leaves the value unset.
				case TIME:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						long initTime = TimeHolder.parseInitialValue(currentDesign.initialValue);
						if (initTime > 0) {
							newData.setValue(String.valueOf(initTime));
						}
					}
					break;
				case TIME_LARGE:
					if (!TextUtils.isEmpty(currentDesign.initialValue)) {
						newData.setValue(currentDesign.initialValue);
					}
					break;
                default:
                    Log.d(TAG, "Unsupported type " + currentDesign.cType);
                    break;
			}
		} else {
			Log.d(TAG, "Unsupported type " + currentDesign.cType);
		}

		return newData;
	}

	/**
	 * Static, so it reads whichever data map the most recent setDataList built, whatever instance
	 * calls it.
	 */
	public static ApiData getDataField(String field) {
		return dataTable.get(field);
	}

	public ApiData getOriginalDataField(String field) {
		return originalDataTable.get(field);
	}

	/**
	 * Compares the current and loaded records as text through Crutches.parseString; a field loaded
	 * and unchanged gives false.
	 */
	public Boolean isFieldChanged(String field) {
		String currentField = Crutches.parseString(getDataField(field));
		String originalField = Crutches.parseString(getOriginalDataField(field));
		return !currentField.equals(originalField);
	}

	/**
	 * Rebuilds dataTable, originalDataTable, serviceData and the visible rows from scratch. A null
	 * list counts as empty. It relies on designSections, table, subtype and noneValue being set
	 * already, and it ends by refreshing the whole list.
	 */
	public void setDataList(List<ApiData> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<>();
		}

		dataTable = new LinkedHashMap<>();
		originalDataTable = new LinkedHashMap<>();
		currentDesignList = new ArrayList<>();
		serviceData = new HashMap<>();
		for (ApiData data : dataList) {

			// The service fields are copied by reference into serviceData; the same objects also
			// go into dataTable below, so edits through one map show in the other.
			switch (data.getField()) {
				case FIELD_ROUND_KEY:
				case FIELD_INSPECTION_TYPE:
				case FIELD_REMARK_VALUES:
				case FIELD_INSPECTION_CC_KEY1:
				case FIELD_INSPECTION_CC_KEY2:
				case FIELD_INSPECTION_CC_KEY3:
				case FIELD_INSPECTION_CC_KEY4:
				case FIELD_L_FINISHED:
				case FIELD_IN_PROGRESS:
				case FIELD_UPPER_LIMIT_1:
				case FIELD_UPPER_LIMIT_2:
				case FIELD_LOWER_LIMIT_1:
				case FIELD_LOWER_LIMIT_2:
				case FIELD_TREND_LIMIT_1:
				case FIELD_TREND_LIMIT_2:
				case FIELD_MEASUREMENT1_PREV:
				case FIELD_MEASUREMENT2_PREV:
				case FIELD_VERIFY_COUNTER:
					serviceData.put(data.getField(), data);
					break;
			}

			// A second record with the same field id replaces the first, in both maps.
			dataTable.put(data.getField(), data);
			originalDataTable.put(data.getField(), new ApiData(data));
		}

		// An absent Inspection_type counts as empty, and the measurement and amount-used sections
		// below then both stay hidden.
		String inspectionType = "";
		if (serviceData.containsKey(FIELD_INSPECTION_TYPE)) {
			inspectionType = serviceData.get(FIELD_INSPECTION_TYPE).getValue();
		}


		currentDesignList = new ArrayList<>();
		for (Section section : designSections) {
			// Sections are filtered only for Work_order with a subtype other than "3", or for
			// Inspection_rounds; for any other table every section, rows in design order, is
			// shown.
			if ((table.equals("Work_order") && !subtype.equals("3")) || table.equals("Inspection_rounds")) {
				switch (section.getType()) {
					case SECTION_CHECK_CODE:
						// Choice 0 is always the none label; slots 1 to 4 come from the four
						// check-code keys, and a missing key counts as empty.
						String[] values = {"0|" + noneValue,
								serviceData.containsKey(FIELD_INSPECTION_CC_KEY1) ? serviceData.get(FIELD_INSPECTION_CC_KEY1).getValue() : "",
								serviceData.containsKey(FIELD_INSPECTION_CC_KEY2) ? serviceData.get(FIELD_INSPECTION_CC_KEY2).getValue() : "",
								serviceData.containsKey(FIELD_INSPECTION_CC_KEY3) ? serviceData.get(FIELD_INSPECTION_CC_KEY3).getValue() : "",
								serviceData.containsKey(FIELD_INSPECTION_CC_KEY4) ? serviceData.get(FIELD_INSPECTION_CC_KEY4).getValue() : ""};
						StringBuilder checkCodesList = new StringBuilder();
						checkCodesList.append(values[0]);
						boolean isCC = false;
						// Empty slots are skipped but the index of each kept slot is preserved.
						// For example, with "None" and only keys 1 and 3 set to "A" and "C", the
						// result is "0|None|1|A|3|C".
						for (int i = 1; i < values.length; i++) {
							if (!values[i].isEmpty()) {
								checkCodesList.append("|");
								checkCodesList.append(i);
								checkCodesList.append("|");
								checkCodesList.append(values[i]);
								isCC = true;
							}
						}
						// When no check-code key has a value, the whole section stays hidden.
						// Otherwise the list is written onto the shared CheckCode design itself,
						// so it also shows in designMap.
						if (isCC) {
							for (ApiDesign row : section.rows) {
								if (row.fieldID.equals(FIELD_CHECK_CODE)) {
									row.possibleValues = checkCodesList.toString();
								}
							}
							currentDesignList.addAll(section.rows);
						}
						break;
					case SECTION_INSPECTION:
						// The inspection section is shown only when Round_key is present and not
						// empty.
						if (serviceData.containsKey(FIELD_ROUND_KEY) && !serviceData.get(FIELD_ROUND_KEY).getValue().isEmpty()) {
							currentDesignList.addAll(section.rows);
						}
						break;
					case SECTION_MEASUREMENT_1: {
						// For example, type "I" shows this section and hides amount-used, "L" does
						// the reverse, and any other non-empty type shows both.
						if (!inspectionType.isEmpty() && !inspectionType.equals("L")) {
							currentDesignList.addAll(section.rows);
						}
						break;
					}
					case SECTION_AMOUNT_USED:
						if (!inspectionType.isEmpty() && !inspectionType.equals("I")) {
							currentDesignList.addAll(section.rows);
						}
						break;
					case SECTION_COUNTER_KEY:
						// This check reads dataTable, not serviceData, because Counter_key is not
						// one of the service fields collected above.
						if (dataTable.containsKey(FIELD_COUNTER_KEY) && !dataTable.get(FIELD_COUNTER_KEY).getValue().isEmpty()) {
							currentDesignList.addAll(section.rows);
						}
						break;
					case SECTION_INSPECTION_TYPE:
						// Service section, never shown
						break;
					case SECTION_REMARK:
						// RemarkValues becomes the pick-list values of the Remark design; without
						// it the remark section is hidden.
						if (serviceData.containsKey(FIELD_REMARK_VALUES)) {
							for (ApiDesign row : section.rows) {
								if (row.fieldID.equals(FIELD_REMARK)) {
									row.possibleValues = serviceData.get(FIELD_REMARK_VALUES).getValue();
								}
							}
							currentDesignList.addAll(section.rows);
						}
						break;
					case SECTION_DEFAULT:
						currentDesignList.addAll(section.rows);
						break;
					// A section tagged SECTION_ROUND, or with any tag not listed, is hidden under
					// these tables.
					default:
						break;
				}
			} else {
				currentDesignList.addAll(section.rows);
			}
		}

		// Called from the constructor too, so the first data load also refreshes the list.
		notifyDataSetChanged();
	}

	/**
	 * Merges records, for example a newer copy from the server, into dataTable. A known field is
	 * updated in place, so holders bound to that object see it, and a new field is added.
	 * originalDataTable is left as it is, so merged values still differ from the loaded ones.
	 */
	public void updateDataList(List<ApiData> dataList) {
		updatedDataList = new LinkedHashMap<>();
		for (ApiData update : dataList) {
			if (dataTable.containsKey(update.getField())) {
				dataTable.get(update.getField()).updateValues(update);
			} else {
				dataTable.put(update.getField(), update);
			}
			// Keeps a copy of each update so getChangedDataList can tell a value that came from
			// the update apart from a value the user typed.
			updatedDataList.put(update.getField(), new ApiData(update));
		}
	}

	/**
	 * Walks visible rows only, skipping WO_key. A record missing from a map leaves its value null,
	 * and that field is then left out. For example, with original "5", update "7" and current "7":
	 * true mode returns the current record because it differs from the original, and false mode
	 * returns nothing because it equals the update.
	 */
	public List<ApiData> getChangedDataList(boolean onlyUserChanges) {
		List<ApiData> list = new ArrayList<ApiData>();
		for (ApiDesign design : currentDesignList) {
			if (!"WO_key".equals(design.fieldID)) {
				String currentValue = null;
				String originalValue = null;
				String updatedValue = null;
				boolean changedByUser = false;
				// Each lookup is in its own try so that a missing record in one map does not stop
				// the reads from the other two.
				try {
					ApiData current = dataTable.get(design.fieldID);
					currentValue = current.getValue();
					changedByUser = current.isChangedByUser();
				} catch (Exception e) {
					Log.d(TAG, "getChangedDataList - Can't get current field value");
				}
				try {
					ApiData original = originalDataTable.get(design.fieldID);
					originalValue = original.getValue();
				} catch (Exception e) {
					Log.d(TAG, "getChangedDataList - Can't get original field value");
				}
				try {
					ApiData update = updatedDataList.get(design.fieldID);
					updatedValue = update.getValue();
				} catch (Exception e) {
					Log.d(TAG, "getChangedDataList - Can't get offline field value");
				}

				// A field counts as changed by the user when its value differs from the original
				// or when a holder set the changedByUser flag.
				if (onlyUserChanges) {
					if (currentValue != null && ((originalValue != null && !currentValue.equals(originalValue)) || changedByUser)) {
						list.add(dataTable.get(design.fieldID));
					} else {
						// When the current value is the same as the original, a value that differs
						// from the last update sends back the update's record instead of the
						// current one.
						if (currentValue != null && updatedValue != null && !currentValue.equals(updatedValue)) {
							list.add(updatedDataList.get(design.fieldID));
						}
					}
				} else {
					// Without the user filter, a field is listed only when it differs from the
					// original and either has no update or also differs from the update.
					if (currentValue != null && originalValue != null && !currentValue.equals(originalValue)) {
						if (updatedValue != null) {
							if (!currentValue.equals(updatedValue)) {
								list.add(dataTable.get(design.fieldID));
							}
						} else {
							list.add(dataTable.get(design.fieldID));
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Maps the design cType at this position to a view type; any cType that ApiDesignType does not
	 * know is shown as a section.
	 */
	@Override
	public int getItemViewType(int position) {
		String fieldType = "";
		if (currentDesignList != null && currentDesignList.size() > position) {
			fieldType = currentDesignList.get(position).cType;
		}
		if (ApiDesignType.contains(fieldType)) {
			switch (ApiDesignType.fromString(fieldType)) {
				case BUTTON:
					return TYPE_BUTTON;
				case DATE:
					return TYPE_DATE;
				case DECIMAL:
					return TYPE_DECIMAL;
				case LABEL:
					return TYPE_LABEL;
				case TIME_LARGE:
					return TYPE_TIME_LARGE;
				case MULTILINE_TEXT:
					return TYPE_MULTILINE_TEXT;
				case PICK_LIST_SINGLE:
					return TYPE_PICK_LIST_SINGLE;
				case SECTION:
					return TYPE_SECTION;
				case SINT:
					return TYPE_SINT;
				case SWITCH:
					return TYPE_SWITCH;
				case TEXT_DEFAULT:
					return TYPE_TEXT_DEFAULT;
				case TEXT_DISCLOSURE:
					return TYPE_TEXT_DISCLOSURE;
				case TEXT_NUMBER_PAD:
					return TYPE_TEXT_NUMBER_PAD;
				case TIME:
					return TYPE_TIME;
				case READ_ONLY:
					return TYPE_READONLY;
                default:
                    Log.d(TAG, "Unsupported type " + currentDesignList.get(position).cType);
                    break;
			}
		} else {
			Log.d(TAG, "Unsupported type " + currentDesignList.get(position).cType);
		}
		return TYPE_SECTION;
	}

	/**
	 * Splits the designs into sections, starting a new one at each SECTION row, and fills
	 * designMap. The first section holds any rows before the first SECTION row and is added even
	 * when empty. Every design needs a non-null fieldID, because switching on a null String
	 * throws.
	 */
	public void setDesignList(List<ApiDesign> designList) {

		designSections = new ArrayList<>(designList.size());
		designMap = new HashMap<>(designList.size());
		Section section = new Section();
		for (ApiDesign design : designList) {
			// The SECTION row itself becomes the first row of the new section, so section headers
			// are part of the rows that setDataList shows or hides.
			if (design.cType != null && design.cType.equalsIgnoreCase(ApiDesignType.SECTION.name())) {
				designSections.add(section);
				section = new Section();
			}
			section.add(design);

			// The type is set by any known field id inside the section; when a section holds more
			// than one such field, the last one in order wins.
			switch (design.fieldID) {
				case FIELD_ROUND_KEY:
					section.setType(SECTION_ROUND);
					inspectionRoundServiceSection = section;
					break;
				case FIELD_INSP_WORK_SUPPLIER_KEY:
					section.setType(SECTION_INSPECTION);
					inspectionSection = section;
					break;
				case FIELD_MEASUREMENT_1:
					section.setType(SECTION_MEASUREMENT_1);
					break;
				case FIELD_AMOUNT_USED:
					section.setType(SECTION_AMOUNT_USED);
					break;
				case FIELD_CHECK_CODE:
					section.setType(SECTION_CHECK_CODE);
					break;
				case FIELD_INSPECTION_TYPE:
					section.setType(SECTION_INSPECTION_TYPE);
					inspectionTypeServiceSection = section;
					break;
				case FIELD_COUNTER_KEY:
					section.setType(SECTION_COUNTER_KEY);
					break;
				case FIELD_REMARK:
					section.setType(SECTION_REMARK);
					break;
			}

			designMap.put(design.fieldID, design);
		}
		// The last open section is added after the loop, so the final SECTION row and the rows
		// after it are kept.
		designSections.add(section);
	}

	public ApiDesign getFieldDesign(String fieldId) {
		return designMap.get(fieldId);
	}

	/**
	 * Checks the measurements and the counter against their limit fields and returns a dialog for
	 * a failed check, or null when all pass. Each later failure replaces the builder, so only the
	 * last failed check in this order is shown: lower 1, upper 1, trend 1, lower 2, upper 2, trend
	 * 2, counter.
	 */
	public AlertDialog validateInspection(Context context, ServerResources resources) {

		String lowerLimitString = resources.getString(context, StringResources.lower_limit);
		String upperLimitString = resources.getString(context, StringResources.upper_limit);
		String trendLimitString = resources.getString(context, StringResources.trend_limit);

		String lowerLimitExceeded = resources.getString(context, StringResources.lower_limit_exceeded);
		String upperLimitExceeded = resources.getString(context, StringResources.upper_limit_exceeded);
		String trendLimitExceeded = resources.getString(context, StringResources.trend_limit_exceeded);
		String pleaseVerifyMeasurement = resources.getString(context, StringResources.please_verify_measurement);

		String msgWarning = resources.getString(context, StringResources.warning);
		String msgReadingLess = resources.getString(context, StringResources.reading_is_less);

		AlertDialog.Builder builder = null;

		Double limit1 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_LOWER_LIMIT_1));
		Double measurement1 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_MEASUREMENT_1));
		// A limit that parses to 0.0 counts as not set. For example, lower limit 10 and
		// measurement 8 fail this check.
		if (0.0 != limit1 && measurement1 < limit1) {
			builder = new AlertDialog.Builder(context);
			builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
			builder.setTitle(lowerLimitExceeded).setMessage(pleaseVerifyMeasurement + " 1\n" + lowerLimitString + " " + limit1);
		}
		limit1 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_UPPER_LIMIT_1));
		if (0.0 != limit1 && measurement1 > limit1) {
			builder = new AlertDialog.Builder(context);
			builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
			builder.setTitle(upperLimitExceeded).setMessage(pleaseVerifyMeasurement + " 1\n" + upperLimitString + " " + limit1);
		}
		limit1 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_TREND_LIMIT_1));
		Double prevValue1 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_MEASUREMENT1_PREV));
		if (0.0 != limit1 && 0.0 != prevValue1) {
			// The trend is the percent change from the previous reading. For example, previous 50,
			// current 60 and limit 15 give |10 × 100 / 50| = 20, which is over 15 and fails. A
			// previous value of 0.0 skips the check, which also avoids a division by zero.
			if (Math.abs((measurement1 - prevValue1) * 100 / prevValue1) > limit1) {
				builder = new AlertDialog.Builder(context);
				builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
				builder.setTitle(trendLimitExceeded).setMessage(pleaseVerifyMeasurement + " 1\n" + trendLimitString + " " + limit1);
			}
		}
		Double limit2 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_LOWER_LIMIT_2));
		Double measurement2 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_MEASUREMENT_2));
		if (0.0 != limit2 && measurement2 < limit2) {
			builder = new AlertDialog.Builder(context);
			builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
			builder.setTitle(lowerLimitExceeded).setMessage(pleaseVerifyMeasurement + " 2\n" + lowerLimitString + " " + limit2);
		}
		limit2 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_UPPER_LIMIT_2));
		if (0.0 != limit2 && measurement2 > limit2) {
			builder = new AlertDialog.Builder(context);
			builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
			builder.setTitle(upperLimitExceeded).setMessage(pleaseVerifyMeasurement + " 2\n" + upperLimitString + " " + limit2);
		}
		limit2 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_TREND_LIMIT_2));
		Double prevValue2 = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_MEASUREMENT2_PREV));
		if (0.0 != limit2 && 0.0 != prevValue2) {
			if (Math.abs((measurement2 - prevValue2) * 100 / prevValue2) > limit2) {
				builder = new AlertDialog.Builder(context);
				builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
				builder.setTitle(trendLimitExceeded).setMessage(pleaseVerifyMeasurement + " 2\n" + trendLimitString + " " + limit2);
			}
		}
		// The counter is compared only when lVerifyCounter parses as true; a reading below the
		// previous one fails.
		if (Crutches.parseBoolean(MScreenAdapter.getDataField(FIELD_VERIFY_COUNTER))) {
			Double reading = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_COUNTER_READING));
			Double lastReading = Crutches.parseDouble(MScreenAdapter.getDataField(MScreenAdapter.FIELD_COUNTER_READING_PREV));
			if (reading < lastReading) {
				builder = new AlertDialog.Builder(context);
				builder.setPositiveButton(resources.getString(context, StringResources.ok), null);
				builder.setTitle(msgWarning).setMessage(msgReadingLess);
			}
		}

		if (null != builder) {
			return builder.create();
		}
		return null;
	}

	public void onDestroy() {

		// Checking first lets onDestroy be called more than once.
		if (App.eventBus.isRegistered(this)) {
			App.eventBus.unregister(this);
		}
		// The code rows' shared edit boxes would keep this screen's views alive.
		TextDisclosureHolder.edit1 = TextDisclosureHolder.edit2 = TextDisclosureHolder.edit3 = null;

	}

	/**
	 * Receives each OnTextEditChange posted on App.eventBus while this adapter is registered.
	 */
	public void onEvent(OnTextEditChange event) {
		updateValue(event);
	}

    /**
     * Writes the new text into the field's record and marks it changed by the user. The event's
     * rowId must not be null. Code1_key and Code2_key rows assume Code2_key and Code3_key records
     * exist in dataTable.
     */
    public void updateValue(OnTextEditChange event) {

        if (dataTable.containsKey(event.fieldId)) {
            // The old value is read before the write below, so the cascade checks can tell a real
            // change from the same text sent again.
            String rowId = dataTable.get(event.fieldId).getRowId();
	        String value = dataTable.get(event.fieldId).getValue();
            // A record with no row id takes any event for its field; otherwise the event's row id
            // must match exactly.
            if (TextUtils.isEmpty(rowId) || event.rowId.equals(rowId)) {
                dataTable.get(event.fieldId).setValue(event.newText);
				dataTable.get(event.fieldId).setChangedByUser(true);
                notifyDataSetChanged();
            }
            // A new Code1 clears Code2 and Code3. The recursive calls send empty text, so they do
            // not cascade again, because the cleared value already equals the new one.
            if (event.fieldId.equals("Code1_key") && !TextUtils.equals(value, event.newText)) {
	            dataTable.get("Code2_key").setValue("");
	            dataTable.get("Code3_key").setValue("");
	            updateValue(new OnTextEditChange(event.rowId, "Code2_key", ""));
	            updateValue(new OnTextEditChange(event.rowId, "Code3_key", ""));
	            notifyDataSetChanged();
            }
			// A new Code2 clears only Code3.
			if (event.fieldId.equals("Code2_key") && !TextUtils.equals(value, event.newText)) {
				dataTable.get("Code3_key").setValue("");
				updateValue(new OnTextEditChange(event.rowId, "Code3_key", ""));
				notifyDataSetChanged();
			}
            // Row ids containing "POS|" are applied even when they do not match the record's row
            // id.
            if (event.rowId.contains("POS|")) {
	            dataTable.get(event.fieldId).setValue(event.newText);
				dataTable.get(event.fieldId).setChangedByUser(true);
	            notifyDataSetChanged();
            }
        }
    }

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Turns named actions from the rows into posts on App.eventBus. It reads the adapter's static
	 * dataTable, so it sees the data most recently loaded by any instance.
	 */
	public static class ActionListener {

		private Map<String, Action> actions;

		public ActionListener(Map<String, Action> actions) {
			this.actions = actions;
		}

		/**
		 * Unknown names, or a null map, do nothing. A NavigationAction is copied so the stored one
		 * keeps its extras, and the values passed in become its extra values, sometimes with field
		 * values appended. For example, EC2 with ("x"), MO_key "M1" and Code1_key "C1" ends with
		 * extras ("x", "M1", "C1").
		 */
		public void onSelectAction(String actionName, String... fieldValue) {
			if (null != actions && actions.containsKey(actionName)) {
				Action action = actions.get(actionName);
				// Any action that is not a NavigationAction is posted as the stored instance, with
				// no extras added.
				if (action instanceof NavigationAction) {
					action = new NavigationAction(action);
					// When MO_key is missing, EC1 and EC1_list are posted without setting extras.
					if (actionName.equals("EC1_list") || actionName.equals("EC1")) {
						if (dataTable.containsKey("MO_key")) {
							ApiData moData = dataTable.get("MO_key");
							String[] tempFieldValue = new String[fieldValue.length + 1];
							for (int i = 0; i < fieldValue.length; i++) {
								tempFieldValue[i] = fieldValue[i];
							}

							tempFieldValue[fieldValue.length] = moData.getValue();
							((NavigationAction) action).setExtraValues(tempFieldValue);
						}
					} else if (actionName.equals("EC2")) {

						// MO_key's value goes after the passed values; Code1_key's value is then
						// added after that.
						String[] tempFieldValueMO = new String[fieldValue.length + 1];
						for (int i = 0; i < fieldValue.length; i++) {
							tempFieldValueMO[i] = fieldValue[i];
						}
						if (dataTable.containsKey("MO_key")) {
							ApiData moData = dataTable.get("MO_key");
							tempFieldValueMO[fieldValue.length] = moData.getValue();
							((NavigationAction) action).setExtraValues(tempFieldValueMO);
						}
						if (dataTable.containsKey("Code1_key")) {
							ApiData code1Data = dataTable.get("Code1_key");
							String[] tempFieldValueCode1 = new String[tempFieldValueMO.length + 1];
							for (int i = 0; i < tempFieldValueMO.length; i++) {
								tempFieldValueCode1[i] = tempFieldValueMO[i];
							}

							tempFieldValueCode1[tempFieldValueMO.length] = code1Data.getValue();
							((NavigationAction) action).setExtraValues(tempFieldValueCode1);
						}
					} else if (actionName.equals("EC3")) {
						// Works like EC2 but adds Code2_key's value in place of Code1_key's.
						String[] tempFieldValueMO = new String[fieldValue.length + 1];
						for (int i = 0; i < fieldValue.length; i++) {
							tempFieldValueMO[i] = fieldValue[i];
						}
						if (dataTable.containsKey("MO_key")) {
							ApiData moData = dataTable.get("MO_key");
							tempFieldValueMO[fieldValue.length] = moData.getValue();
							((NavigationAction) action).setExtraValues(tempFieldValueMO);
						}
						if (dataTable.containsKey("Code2_key")) {
							ApiData code2Data = dataTable.get("Code2_key");
							String[] tempFieldValueCode2 = new String[tempFieldValueMO.length + 1];
							for (int i = 0; i < tempFieldValueMO.length; i++) {
								tempFieldValueCode2[i] = tempFieldValueMO[i];
							}

							tempFieldValueCode2[tempFieldValueMO.length] = code2Data.getValue();
							((NavigationAction) action).setExtraValues(tempFieldValueCode2);
						}
					} else if (actionName.equals("MO_list")) {
						// A non-empty Pos_key is added after the passed values, and an empty one
						// passes them unchanged; with no Pos_key record, no extras are set.
						if (dataTable.containsKey("Pos_key")) {
							ApiData posData = dataTable.get("Pos_key");
							if (posData != null && !TextUtils.isEmpty(posData.getValue())) {
								String[] tempFieldValuePos = new String[fieldValue.length + 1];
								for (int i = 0; i < fieldValue.length; i++) {
									tempFieldValuePos[i] = fieldValue[i];
								}

								tempFieldValuePos[fieldValue.length] = posData.getValue();
								((NavigationAction) action).setExtraValues(tempFieldValuePos);
							} else {
								((NavigationAction) action).setExtraValues(fieldValue);
							}
						}
					} else {
						((NavigationAction) action).setExtraValues(fieldValue);
					}
				}
				App.eventBus.post(action);
			}
		}

		/**
		 * Posts a clone of the named action. A non-empty search word moves the request's rowId
		 * into the work-order row id, clears the rowId and sets the search string; with an empty
		 * word the clone is posted unchanged.
		 */
		public void onSearchAction(String actionName, String word) {

			if (null != actions && actions.containsKey(actionName)) {
				Action action = actions.get(actionName).clone();

				if (!TextUtils.isEmpty(word)) {
					action.setWorkOrderRowId(action.getDataRequest().rowId);
					action.getDataRequest().rowId = "";
					action.getDataRequest().searchString = word;
				}

				App.eventBus.post(action);
			}

		}

	}


	/**
	 * A run of designs that starts at a SECTION row. The adapter reads and fills rows directly;
	 * the type decides the visibility rule in setDataList.
	 */
	public static class Section {
		/**
		 * A section with none of the known field ids stays SECTION_DEFAULT, and such a section is
		 * always shown.
		 */
		private int type = SECTION_DEFAULT;
		ArrayList<ApiDesign> rows = new ArrayList<>();

		public void setType(int type) {
			this.type = type;
		}

		public void add(ApiDesign design) {
			rows.add(design);
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Holds a single field id and nothing else.
	 */
	public static class SelectedField {
		public String fieldId;

		public SelectedField(String fieldId) {
			this.fieldId = fieldId;
		}
	}

}
