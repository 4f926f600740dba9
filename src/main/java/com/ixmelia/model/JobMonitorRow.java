package com.ixmelia.model;

import java.util.List;

/**
 * One work order or inspection round of the job monitor lists, built from the ApiData entries
 * ("particles") that share its row id. Fields F1 to F5 hold the shown texts, imageStatusId the
 * name of the type icon. The text fields start as "" so they can be shown directly.
 */
public class JobMonitorRow {

	private String	rowId;
	private String	imageStatusId	= "";
	private String	f1				= "";
	private String	f2				= "";
	private String	f3				= "";
	private String	f4				= "";
	private String	f5				= "";

	public JobMonitorRow() {

	}

	public String getRowId() {

		return rowId;
	}

	public void setRowId(String rowId) {

		this.rowId = rowId;
	}

	public String getImageStatusId() {

		return imageStatusId;
	}

	public void setImageStatusId(String imageStatusId) {

		this.imageStatusId = imageStatusId;
	}

	public String getF1() {

		return f1;
	}

	public void setF1(String f1) {

		this.f1 = f1;
	}

	public String getF2() {

		return f2;
	}

	public void setF2(String f2) {

		this.f2 = f2;
	}

	public String getF3() {

		return f3;
	}

	public void setF3(String f3) {

		this.f3 = f3;
	}

	public String getF4() {

		return f4;
	}

	public void setF4(String f4) {

		this.f4 = f4;
	}

	public String getF5() {

		return f5;
	}

	public void setF5(String f5) {

		this.f5 = f5;
	}

	/**
	 * Takes the value of one entry of this row. The field name selects the member, in any case:
	 * "F1" to "F5" or "ImageStatusId". Other fields are ignored.
	 */
	public void setParticle(ApiData particle) {

		String field = particle.getField();
		String value = particle.getValue();
		if ("F1".equalsIgnoreCase(field)) {
			f1 = value;
		} else if ("F2".equalsIgnoreCase(field)) {
			f2 = value;
		} else if ("F3".equalsIgnoreCase(field)) {
			f3 = value;
		} else if ("F4".equalsIgnoreCase(field)) {
			f4 = value;
		} else if ("F5".equalsIgnoreCase(field)) {
			f5 = value;
		} else if ("ImageStatusId".equalsIgnoreCase(field)) {
			imageStatusId = value;
		}
	}

	/**
	 * Takes row id, icon and F1 to F5 of another row.
	 */
	public void setFields(JobMonitorRow row) {

		rowId = row.getRowId();
		imageStatusId = row.getImageStatusId();
		f1 = row.getF1();
		f2 = row.getF2();
		f3 = row.getF3();
		f4 = row.getF4();
		f5 = row.getF5();
	}

	/**
	 * Applies setParticle to each entry. The entries belong to this row.
	 */
	public void setFields(List<JobMonitorApiData> fields) {

		for (JobMonitorApiData field : fields) {
			setParticle(field);
		}
	}
}
