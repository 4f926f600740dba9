/*
 * Fixed list of 25 codes; ordinal() runs from 0 for BGN to 24 for CST, so reordering changes those
 * values.
 */
package com.ixmelia.model;

public enum Language {

	 BGN,
	 BRL,
	 CSK,
	 CNY,
	 DEM,
	 DKK,
	 ESP,
	 FIM,
	 FRF,
	 GBP,
	 HUF,
	 ISK,
	 ITL,
	 JPY,
	 LSP,
	 LTL,
	 NLG,
	 NOK,
	 PLZ,
	 RON,
	 RUB,
	 SEK,
	 SKK,
	 TRY,
	 CST
}
