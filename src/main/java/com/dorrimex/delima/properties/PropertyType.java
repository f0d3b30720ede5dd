/*
 * Selects which properties asset PropertyUtils.generateProperties loads; every constant has its
 * own case there. The eight operator and bank-code constants, FC variants included, are sorted by
 * value; all others are sorted by key.
 */
package com.dorrimex.delima.properties;

public enum PropertyType {

	CellularOperator,
	CellularOperatorFC,
	GameOperator,
	GameOperatorFC,
	PayTvOperator,
	PayTvOperatorFC,
	BankCode,
	BankCodeFC,
	DenomCellAs,
	DenomCellAxis,
	DenomCellEsia,
	DenomCellFlexi,
	DenomCellFren,
	DenomCellHepi,
	DenomCellIm3,
	DenomCellMentari,
	DenomCellSimpati,
	DenomCellSmart,
	DenomCellStarone,
	DenomCellThree,
	DenomCellXl,
	DenomGameAngellove,
	DenomGameKreon,
	DenomGameNusol,
	DenomGameZynga,
	DenomGameGarena,
	DenomGameGemscool,
	DenomGameLyto,
	DenomGameMogplay,
	DenomGameMol,
	DenomGameMegaxus,
	DenomGameSteam,
	DenomPlnPra,
	TelkomGroup,
	TelkomGroupFC,
	RegistrasiJenisId,
	SelularPascabayarOpr,
	PdamOpr,
	PLNOpr,
	PLNDenom,
	CicilanOpr,
	yptTelkom,
	denomCellTsel,
	Bpjs,
	Bulan
}
