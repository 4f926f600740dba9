/*
 * Carries one text edit: the row and field ids it belongs to and the new text.
 */
package com.ixmelia.model.event;

public class OnTextEditChange {

	public String	rowId;
	public String	fieldId;
	public String	newText;
	
	public OnTextEditChange(String rowId, String fieldId, String newText) {
	
		this.rowId = rowId;
		this.fieldId = fieldId;
		this.newText = newText;
	}

}
