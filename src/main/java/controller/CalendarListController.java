/*
 * A JavaFX screen that lists the device's exception-calendar registers and lets the user edit,
 * write or delete one of them through `Comm` commands. `shownEvent` or the Read All button sends
 * "CE 1". Each reply line passed to `handleCeReg` is parsed by `extractCalendarData`, then stored
 * as raw text in `listViewCalendar` with its register number in `arrayListCalendar`, and the next
 * register is requested. Selecting a row reloads the form from that row. Every form change reruns
 * `validateAllFields`, which enables Write only for a complete record. `flagUserAction` tells a
 * reply to the user's write or delete apart from a reply in the read sweep.
 */
package controller;

import application.Comm;
import application.Main;

import java.net.URL;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

/**
 * The form mirrors one register: a date, an arm time with six arm partition boxes, a disarm time
 * with six disarm partition boxes, and a description of up to 40 characters.
 */
public class CalendarListController implements Initializable {

	@FXML
	private Button btnReadAll;
	@FXML
	private Label lblStatus;
	@FXML
	private ListView<String> listViewCalendar;
	@FXML
	public TextField editDesc;
	@FXML
	private ComboBox<String> comboBoxMonth;
	@FXML
	private ComboBox<String> comboBoxDay;
	@FXML
	private TextField editArme;
	@FXML
	private TextField editDesarme;
	@FXML
	private CheckBox cbArme1;
	@FXML
	private CheckBox cbArme2;
	@FXML
	private CheckBox cbArme3;
	@FXML
	private CheckBox cbArme4;
	@FXML
	private CheckBox cbArme5;
	@FXML
	private CheckBox cbArme6;
	@FXML
	private CheckBox cbDesarme1;
	@FXML
	private CheckBox cbDesarme2;
	@FXML
	private CheckBox cbDesarme3;
	@FXML
	private CheckBox cbDesarme4;
	@FXML
	private CheckBox cbDesarme5;
	@FXML
	private CheckBox cbDesarme6;
	@FXML
	private Button btnDelete;
	@FXML
	private Button btnWrite;
	/**
	 * Set to true just before a write or delete is sent; `handleCeReg` clears it on the next
	 * parsed reply and uses it to choose how the sweep continues.
	 */
	public boolean flagUserAction;
	/**
	 * Register numbers, kept position for position with the rows of `listViewCalendar`, so both
	 * lists are always cleared and appended together.
	 */
	private ArrayList<Integer> arrayListCalendar;
	private ResourceBundle bundle;

	/**
	 * Buttons stay disabled until a read is started. Combo index 0 is January and day "1", so
	 * `validateAllFields` and `extractCalendarData` convert with plus or minus one.
	 */
	public void initialize(URL location, ResourceBundle resources) {
		bundle = resources;
		arrayListCalendar = new ArrayList<>();
		lblStatus.setText(bundle.getString("nenhum_registro_cadastrado_no_calendario_de_excecoes"));

		btnReadAll.setDisable(true);
		btnDelete.setDisable(true);
		btnWrite.setDisable(true);
		editArme.clear();
		editDesarme.clear();
		cbArme1.setSelected(false);
		cbArme2.setSelected(false);
		cbArme3.setSelected(false);
		cbArme4.setSelected(false);
		cbArme5.setSelected(false);
		cbArme6.setSelected(false);
		cbDesarme1.setSelected(false);
		cbDesarme2.setSelected(false);
		cbDesarme3.setSelected(false);
		cbDesarme4.setSelected(false);
		cbDesarme5.setSelected(false);
		cbDesarme6.setSelected(false);
		editDesc.clear();

		comboBoxMonth.getItems().clear();
		comboBoxMonth.getItems().add(resources.getString("agendamento_janeiro"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_fevereiro"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_marco"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_abril"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_maio"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_junho"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_julho"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_agosto"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_setembro"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_outubro"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_novembro"));
		comboBoxMonth.getItems().add(resources.getString("agendamento_dezembro"));

		comboBoxDay.getItems().clear();
		comboBoxDay.getItems().add("1");
		comboBoxDay.getItems().add("2");
		comboBoxDay.getItems().add("3");
		comboBoxDay.getItems().add("4");
		comboBoxDay.getItems().add("5");
		comboBoxDay.getItems().add("6");
		comboBoxDay.getItems().add("7");
		comboBoxDay.getItems().add("8");
		comboBoxDay.getItems().add("9");
		comboBoxDay.getItems().add("10");
		comboBoxDay.getItems().add("11");
		comboBoxDay.getItems().add("12");
		comboBoxDay.getItems().add("13");
		comboBoxDay.getItems().add("14");
		comboBoxDay.getItems().add("15");
		comboBoxDay.getItems().add("16");
		comboBoxDay.getItems().add("17");
		comboBoxDay.getItems().add("18");
		comboBoxDay.getItems().add("19");
		comboBoxDay.getItems().add("20");
		comboBoxDay.getItems().add("21");
		comboBoxDay.getItems().add("22");
		comboBoxDay.getItems().add("23");
		comboBoxDay.getItems().add("24");
		comboBoxDay.getItems().add("25");
		comboBoxDay.getItems().add("26");
		comboBoxDay.getItems().add("27");
		comboBoxDay.getItems().add("28");
		comboBoxDay.getItems().add("29");
		comboBoxDay.getItems().add("30");
		comboBoxDay.getItems().add("31");

		// chama ao clicar em uma linha na listview
		listViewCalendar.getSelectionModel().selectedItemProperty()
				.addListener((InvalidationListener) event -> listViewClickEvent());

		// Every change to the date, texts or partition boxes reruns validation, so the Write
		// button always reflects the current form.
		comboBoxMonth.setOnAction(event -> validateAllFields());
		comboBoxDay.setOnAction(event -> validateAllFields());

		editDesc.textProperty().addListener((InvalidationListener) event -> validateAllFields());

		editArme.textProperty().addListener((InvalidationListener) event -> validateAllFields());
		editDesarme.textProperty().addListener((InvalidationListener) event -> validateAllFields());

		cbArme1.setOnAction(event -> validateAllFields());
		cbArme2.setOnAction(event -> validateAllFields());
		cbArme3.setOnAction(event -> validateAllFields());
		cbArme4.setOnAction(event -> validateAllFields());
		cbArme5.setOnAction(event -> validateAllFields());
		cbArme6.setOnAction(event -> validateAllFields());
		cbDesarme1.setOnAction(event -> validateAllFields());
		cbDesarme2.setOnAction(event -> validateAllFields());
		cbDesarme3.setOnAction(event -> validateAllFields());
		cbDesarme4.setOnAction(event -> validateAllFields());
		cbDesarme5.setOnAction(event -> validateAllFields());
		cbDesarme6.setOnAction(event -> validateAllFields());

		// Starts false, so the first replies are treated as part of a read sweep.
		flagUserAction = false;
	}

	/**
	 * Without a connection, Read All stays disabled as set in `initialize` and nothing is
	 * requested.
	 */
	public void shownEvent() {
		Main.stageCalendarList.setTitle(bundle.getString("calendario_de_excecoes")); //$NON-NLS-1$
		listViewCalendar.requestFocus();
		if (Comm.isConnected()) {
			btnReadAll.setDisable(false);
			actionBtnReadAll();
		}
	}

	/**
	 * Clears the whole form first, so a row that fails parsing partway shows only the fields read
	 * before the failure and nothing from the previous row. `extractCalendarData` with `true` then
	 * fills the fields in order.
	 */
	private void listViewClickEvent() {
		System.out.println("Selected item = " + listViewCalendar.getSelectionModel().getSelectedItem()); //$NON-NLS-1$
		System.out.println("Selected index = " + listViewCalendar.getSelectionModel().getSelectedIndex()); //$NON-NLS-1$
		editDesc.clear();
		editArme.clear();
		editDesarme.clear();
		cbArme1.setSelected(false);
		cbArme2.setSelected(false);
		cbArme3.setSelected(false);
		cbArme4.setSelected(false);
		cbArme5.setSelected(false);
		cbArme6.setSelected(false);
		cbDesarme1.setSelected(false);
		cbDesarme2.setSelected(false);
		cbDesarme3.setSelected(false);
		cbDesarme4.setSelected(false);
		cbDesarme5.setSelected(false);
		cbDesarme6.setSelected(false);
		// Selecting -1 empties the combos, so validation flags the date as missing until a valid
		// row refills it.
		comboBoxMonth.getSelectionModel().select(-1);
		comboBoxDay.getSelectionModel().select(-1);

		if (listViewCalendar.getSelectionModel().getSelectedItem() != null) {
			CalendarListReg ceData = extractCalendarData(listViewCalendar.getSelectionModel().getSelectedItem(), true);
			// Delete is offered only for a register whose status is OK; free, deleted or unparsed
			// rows cannot be deleted. With no row selected, the button keeps its previous state.
			btnDelete.setDisable(ceData.ceRegStat != CeRegStat.OK);
		}
		validateAllFields();
	}

	@FXML
	void actionBtnReadAll() {
		arrayListCalendar.clear();
		listViewCalendar.getItems().clear();
		btnDelete.setDisable(true);
		btnWrite.setDisable(true);
		Comm.cmd(Comm.Action.TX, "CE 1", Comm.timeout()); //$NON-NLS-1$
	}

	@FXML
	void actionBtnDelete() {
		// The confirmation dialog is modal; `showAndWait` blocks until the user answers, and only
		// OK sends the command.
		Main.alertDialogController.updateText(bundle.getString("excluir_este_registro_do_calendario"), //$NON-NLS-1$
				bundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"), //$NON-NLS-1$
				AlertDialogController.Img.CONFIRMATION, true, true);
		Main.stageAlertDialog.showAndWait();
		AlertDialogController.ReturnCode retCode = Main.alertDialogController.getReturnCode();
		if (retCode == AlertDialogController.ReturnCode.OK) {
			// The register number is the list position plus one, so the third row (index 2) sends
			// "CE 3 Stat:DEL".
			int idx = listViewCalendar.getSelectionModel().getSelectedIndex();
			idx++;
			flagUserAction = true;
			Comm.cmd(Comm.Action.TX, "CE " + idx + " Stat:DEL", Comm.timeout()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@FXML
	void actionBtnWrite() {
		CalendarListReg reg = validateAllFields();
		if (reg.flagSuccess) {
			flagUserAction = true;
			Comm.cmd(Comm.Action.TX, "CE " + reg.strIdx + " Stat:" + reg.strStat + " Data:" + reg.strDate + " Ha:" //$NON-NLS-1$	//$NON-NLS-2$
					+ reg.strHa + " Pa:" + reg.strPa + " Hd:" + reg.strHd + " Pd:" + reg.strPd + " Desc:\"" //$NON-NLS-1$	//$NON-NLS-2$
					+ deAccent(reg.strDesc) + "\"", Comm.timeout()); //$NON-NLS-1$
		}
	}

	/**
	 * NFD splits each accented letter into its base letter followed by combining marks, and the
	 * regex removes those marks. For example, "Conceição" becomes "Conceicao".
	 */
	public static String deAccent(String str) {
		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); //$NON-NLS-1$
		return pattern.matcher(nfdNormalizedString).replaceAll("");				//$NON-NLS-1$
	}

	/**
	 * Builds a record from the form, disables Write if any check fails, and returns it with
	 * `flagSuccess` set to the opposite of the error flag. The status is always "OK" and the index
	 * is the selected row plus one.
	 */
	CalendarListReg validateAllFields() {
		String strDate = "";
		String strHa = "00:00";
		StringBuilder strPa = new StringBuilder("------");
		String strHd = "00:00";
		StringBuilder strPd = new StringBuilder("------");
		boolean flagError = false;

		int month = comboBoxMonth.getSelectionModel().getSelectedIndex();
		int day = comboBoxDay.getSelectionModel().getSelectedIndex();
		// A combo with nothing selected reports -1, which marks the date as missing.
		if (month == -1 || day == -1) {
			flagError = true;
		} else {
			// Converts both to 1-based values. February accepts up to 29 whatever the year, and
			// April, June, September and November accept up to 30. For example, day index 30 with
			// month index 3 is 31/04 and fails.
			day++;
			month++;
			if (month == 2) {
				if (day > 29) {
					flagError = true;
				}
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				if (day > 30) {
					flagError = true;
				}
			}
			// Day comes first, e.g. 5 March gives "05/03", the same order `extractCalendarData`
			// reads back. The string is built even when the day-of-month check failed.
			strDate = String.format("%02d/%02d", day, month);
		}

		// Length 1 to 40, the same upper limit `extractCalendarData` accepts for a stored
		// description.
		if ((editDesc.getText().length() < 1) || (editDesc.getText().length() > 40)) {
			flagError = true;
		}

		// Builds a six-character mask in which position k holds digit k+1 when its box is ticked
		// and '-' otherwise. For example, boxes 2 and 5 give "-2--5-".
		if (cbArme1.isSelected()) {
			strPa.setCharAt(0, '1');
		}
		if (cbArme2.isSelected()) {
			strPa.setCharAt(1, '2');
		}
		if (cbArme3.isSelected()) {
			strPa.setCharAt(2, '3');
		}
		if (cbArme4.isSelected()) {
			strPa.setCharAt(3, '4');
		}
		if (cbArme5.isSelected()) {
			strPa.setCharAt(4, '5');
		}
		if (cbArme6.isSelected()) {
			strPa.setCharAt(5, '6');
		}

		if (cbDesarme1.isSelected()) {
			strPd.setCharAt(0, '1');
		}
		if (cbDesarme2.isSelected()) {
			strPd.setCharAt(1, '2');
		}
		if (cbDesarme3.isSelected()) {
			strPd.setCharAt(2, '3');
		}
		if (cbDesarme4.isSelected()) {
			strPd.setCharAt(3, '4');
		}
		if (cbDesarme5.isSelected()) {
			strPd.setCharAt(4, '5');
		}
		if (cbDesarme6.isSelected()) {
			strPd.setCharAt(5, '6');
		}

		int hA, mA, hD, mD;
		// A time is required only when text was typed or a partition was ticked. With neither, the
		// defaults "00:00" and "------" are sent. Otherwise the text must be exactly "HH:MM".
		if ((editArme.getText().length() != 0) || (!strPa.toString().equals("------"))) {
			if (editArme.getText().length() != 5) {
				flagError = true;
			} else {
				if (!Character.isDigit(editArme.getText().charAt(0))) {
					flagError = true;
				}
				if (!Character.isDigit(editArme.getText().charAt(1))) {
					flagError = true;
				}
				if (editArme.getText().charAt(2) != ':') {
					flagError = true;
				}
				if (!Character.isDigit(editArme.getText().charAt(3))) {
					flagError = true;
				}
				if (!Character.isDigit(editArme.getText().charAt(4))) {
					flagError = true;
				}
				// `Character.digit` gives -1 for a non-digit, but the checks above have already
				// set the error in that case. For "07:45", hA = 0*10+7 = 7 and mA = 45.
				hA = Character.digit(editArme.getText().charAt(0), 10) * 10
						+ Character.digit(editArme.getText().charAt(1), 10);
				if (hA > 23) {
					flagError = true;
				}
				mA = Character.digit(editArme.getText().charAt(3), 10) * 10
						+ Character.digit(editArme.getText().charAt(4), 10);
				if (mA > 59) {
					flagError = true;
				}
				// The error flag is cumulative, so an earlier date or description error also keeps
				// the default "00:00"; that record is never sent because Write is disabled.
				if (!flagError) {
					strHa = String.format("%02d:%02d", hA, mA);
				}
			}
		}

		// Same rules as the arm time, applied to the disarm text and the disarm partition mask.
		if ((editDesarme.getText().length() != 0) || (!strPd.toString().equals("------"))) {
			if (editDesarme.getText().length() != 5) {
				flagError = true;
			} else {
				if (!Character.isDigit(editDesarme.getText().charAt(0))) {
					flagError = true;
				}
				if (!Character.isDigit(editDesarme.getText().charAt(1))) {
					flagError = true;
				}
				if (editDesarme.getText().charAt(2) != ':') {
					flagError = true;
				}
				if (!Character.isDigit(editDesarme.getText().charAt(3))) {
					flagError = true;
				}
				if (!Character.isDigit(editDesarme.getText().charAt(4))) {
					flagError = true;
				}
				hD = Character.digit(editDesarme.getText().charAt(0), 10) * 10
						+ Character.digit(editDesarme.getText().charAt(1), 10);
				if (hD > 23) {
					flagError = true;
				}
				mD = Character.digit(editDesarme.getText().charAt(3), 10) * 10
						+ Character.digit(editDesarme.getText().charAt(4), 10);
				if (mD > 59) {
					flagError = true;
				}
				if (!flagError) {
					strHd = String.format("%02d:%02d", hD, mD);
				}
			}
		}

		// Runs on every edit, so the Write button tracks the form's validity.
		btnWrite.setDisable(flagError);

		// With no row selected the index becomes "0" and `regIdx` 0.
		return (new CalendarListReg(!flagError, String.valueOf(listViewCalendar.getSelectionModel().getSelectedIndex() + 1),
				"OK", strDate, strHa, //$NON-NLS-1$
				strPa.toString(), strHd, strPd.toString(), deAccent(editDesc.getText()),
				listViewCalendar.getSelectionModel().getSelectedIndex() + 1, CeRegStat.OK));
	}

	/**
	 * Parses one register line such as `3 Stat:OK Data:25/12 Ha:08:00 Pa:1-3--- Hd:00:00 Pd:------
	 * Desc:"Natal"`. The do/while(false) lets any failed check break out to the single return,
	 * which keeps the fields parsed so far. With `flagUpdate` true, each field that passes its
	 * check is copied into the form at once.
	 */
	CalendarListReg extractCalendarData(String strParReg, Boolean flagUpdate) {
		boolean flagSuccess = false;
		String strIdx = ""; //$NON-NLS-1$
		String strStat = ""; //$NON-NLS-1$
		String strDate = ""; //$NON-NLS-1$
		String strHa = ""; //$NON-NLS-1$
		String strPa = ""; //$NON-NLS-1$
		String strHd = ""; //$NON-NLS-1$
		String strPd = ""; //$NON-NLS-1$
		String strDesc = ""; //$NON-NLS-1$
		int regIdx = -1;
		CeRegStat ceRegStat = CeRegStat.NONE;
		String strReg = strParReg.trim();
		// The extra space lets every value, including a closing quote at the very end, be found by
		// searching for the next space.
		strReg += ' '; // espaço final serve de delimitador para o último campo

		do {
			if (strReg.isEmpty()) {
				break;
			}
			int idx1 = strReg.indexOf(" "); //$NON-NLS-1$
			if (idx1 == -1) {
				break;
			}
			strIdx = strReg.substring(0, idx1);
			try {
				regIdx = Integer.parseInt(strIdx);
				// Register numbers run from 1 to 50.
				if ((regIdx < 1) || (regIdx > 50)) { // índice de registro calendario de exceção inválido
					break;
				}
				// Each key is found by its first occurrence anywhere in the line, and its value
				// runs up to the next space.
				idx1 = strReg.indexOf("Stat:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 5;
				int idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strStat = strReg.substring(idx1, idx2);
				// Only OK goes on to read the other fields. LIV and DEL count as success but carry
				// no data, INV and unknown statuses fail.
				if (strStat.equalsIgnoreCase("OK")) { //$NON-NLS-1$
					ceRegStat = CeRegStat.OK;
				} else if (strStat.equalsIgnoreCase("INV")) { //$NON-NLS-1$
					ceRegStat = CeRegStat.INVALID;
					break;
				} else if (strStat.equalsIgnoreCase("LIV")) { //$NON-NLS-1$
					ceRegStat = CeRegStat.FREE;
					flagSuccess = true;
					break;
				} else if (strStat.equalsIgnoreCase("DEL")) { //$NON-NLS-1$
					ceRegStat = CeRegStat.DELETED;
					flagSuccess = true;
					break;
				} else {
					break;
				}

				idx1 = strReg.indexOf("Data:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 5;
				idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strDate = strReg.substring(idx1, idx2);
				// The date must be "DD/MM" with day first. Non-digit characters make `parseInt`
				// throw, which is caught below.
				if ((strDate.length() != 5) || (strDate.charAt(2) != '/')) {
					break;
				}
				String strDay = String.format("%c%c", strDate.charAt(0), strDate.charAt(1)); //$NON-NLS-1$
				String strMonth = String.format("%c%c", strDate.charAt(3), strDate.charAt(4)); //$NON-NLS-1$
				int day = Integer.parseInt(strDay);
				int month = Integer.parseInt(strMonth);
				// Checks only 1–31 and 1–12, not the length of each month. A loaded 30/02 is
				// rejected later by `validateAllFields`.
				if ((day < 1) || (day > 31) || (month < 1) || (month > 12)) {
					break;
				}
				if (flagUpdate) {
					// The minus one maps to combo indexes, where index 0 is day 1 and January.
					comboBoxDay.getSelectionModel().select(day - 1);
					comboBoxMonth.getSelectionModel().select(month - 1);
				}

				idx1 = strReg.indexOf("Ha:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strHa = strReg.substring(idx1, idx2);
				if ((strHa.length() != 5) || (strHa.charAt(2) != ':')) {
					break;
				}
				String strHour = String.format("%c%c", strHa.charAt(0), strHa.charAt(1)); //$NON-NLS-1$
				String strMinute = String.format("%c%c", strHa.charAt(3), strHa.charAt(4)); //$NON-NLS-1$
				int hour = Integer.parseInt(strHour);
				int minute = Integer.parseInt(strMinute);
				if ((hour < 0) || (hour > 23) || (minute < 0) || (minute > 59)) {
					break;
				}
				if (flagUpdate) {
					editArme.setText(strHa);
				}

				idx1 = strReg.indexOf("Pa:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				// Exactly six characters. Any character other than '-' ticks the matching box.
				strPa = strReg.substring(idx1, idx2);
				if (strPa.length() != 6) {
					break;
				}
				if (flagUpdate) {
					cbArme1.setSelected(!(strPa.charAt(0) == '-'));
					cbArme2.setSelected(!(strPa.charAt(1) == '-'));
					cbArme3.setSelected(!(strPa.charAt(2) == '-'));
					cbArme4.setSelected(!(strPa.charAt(3) == '-'));
					cbArme5.setSelected(!(strPa.charAt(4) == '-'));
					cbArme6.setSelected(!(strPa.charAt(5) == '-'));
				}

				idx1 = strReg.indexOf("Hd:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strHd = strReg.substring(idx1, idx2);
				if ((strHd.length() != 5) || (strHd.charAt(2) != ':')) {
					break;
				}
				strHour = String.format("%c%c", strHd.charAt(0), strHd.charAt(1)); //$NON-NLS-1$
				strMinute = String.format("%c%c", strHd.charAt(3), strHd.charAt(4)); //$NON-NLS-1$
				hour = Integer.parseInt(strHour);
				minute = Integer.parseInt(strMinute);
				if ((hour < 0) || (hour > 23) || (minute < 0) || (minute > 59)) {
					break;
				}
				if (flagUpdate) {
					editDesarme.setText(strHd);
				}

				idx1 = strReg.indexOf("Pd:"); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strPd = strReg.substring(idx1, idx2);
				if (strPd.length() != 6) {
					break;
				}
				if (flagUpdate) {
					cbDesarme1.setSelected(!(strPd.charAt(0) == '-'));
					cbDesarme2.setSelected(!(strPd.charAt(1) == '-'));
					cbDesarme3.setSelected(!(strPd.charAt(2) == '-'));
					cbDesarme4.setSelected(!(strPd.charAt(3) == '-'));
					cbDesarme5.setSelected(!(strPd.charAt(4) == '-'));
					cbDesarme6.setSelected(!(strPd.charAt(5) == '-'));
				}

				idx1 = strReg.indexOf("Desc:\""); //$NON-NLS-1$
				if (idx1 == -1) {
					break;
				}
				idx1 += 6;
				// The description ends at a quote followed by a space, which the added trailing
				// space guarantees for a description placed last. A quote inside the text that is
				// not followed by a space stays in the description.
				idx2 = strReg.indexOf("\" ", idx1); //$NON-NLS-1$
				if (idx2 == -1) {
					break;
				}
				strDesc = strReg.substring(idx1, idx2);
				if (strDesc.length() > 40) {
					break;
				}
				if (flagUpdate) {
					editDesc.setText(strDesc);
				}

				flagSuccess = true;

			} catch (NumberFormatException e) {
				System.out.println("CE - erro na conversão para inteiro"); //$NON-NLS-1$
			}
		} while (false);
		// `regIdx` stays -1 when the index token was missing or out of its expected form, and the
		// description is returned accent-stripped.
		return (new CalendarListReg(flagSuccess, strIdx, strStat, strDate, strHa, strPa, strHd, strPd, deAccent(strDesc), regIdx,
				ceRegStat));
	}

	/**
	 * Handles one reply line. Parsing with `true` also overwrites the form with this reply's
	 * values. A line that fails parsing is ignored completely: it is not listed and no next
	 * register is requested.
	 */
	public void handleCeReg(String strReg) {
		CalendarListReg ceData = extractCalendarData(strReg, true);
		if (ceData.flagSuccess) {
			// `indexOf` compares the boxed register number, so a known register has its row
			// replaced in place, for example after a write or delete, and a new one is appended.
			int idx = arrayListCalendar.indexOf(ceData.regIdx);
			if (idx == -1) {
				listViewCalendar.getItems().add(strReg);
				arrayListCalendar.add(ceData.regIdx);
			} else {
				listViewCalendar.getItems().set(idx, strReg);
			}
			// Selecting row 0 triggers `listViewClickEvent`, which reloads the form from that row.
			if (listViewCalendar.getSelectionModel().getSelectedIndex() == -1) {
				listViewCalendar.getSelectionModel().select(0);
			}
			// Counts only registers with status OK. Free and deleted slots are listed but not
			// counted. The lookup takes row i-1 for register i, which matches as long as registers
			// were appended in order from 1.
			int numberOfReg = 0;
			for (Integer i : arrayListCalendar) {
				CalendarListReg reg = extractCalendarData(listViewCalendar.getItems().get(i - 1), false);
				if (reg.flagSuccess) {
					if (reg.ceRegStat == CeRegStat.OK) {
						numberOfReg++;
					}
				}
			}
			if (numberOfReg == 0) {
				lblStatus.setText(bundle.getString("nenhum_registro_cadastrado_no_calendario_de_excecoes"));
			} else {
				// The count is inserted into the bundle's message pattern.
				lblStatus.setText(MessageFormat.format(bundle.getString("registros_encontrados"), numberOfReg));
			}
			listViewCalendar.requestFocus();
			// After a user write or delete, the sweep resumes only if the changed register is the
			// last listed one. For example, with 4 rows and register 4 written, "CE 5" is sent.
			if (flagUserAction) {
				flagUserAction = false;
				if (listViewCalendar.getItems().size() == ceData.regIdx) {
					Comm.cmd(Comm.Action.TX, "CE " + (ceData.regIdx + 1), Comm.timeout()); //$NON-NLS-1$
				}
			} else {
				// During a sweep, the next register is requested until register 50 or the first
				// free slot. At the end, `listViewClickEvent` restores the form from the selected
				// row, replacing the values the last reply wrote into it.
				if ((ceData.regIdx < 50) && (ceData.ceRegStat != CeRegStat.FREE)) {
					Comm.cmd(Comm.Action.TX, "CE " + (ceData.regIdx + 1), Comm.timeout()); //$NON-NLS-1$
				} else {
					listViewClickEvent();
				}
			}
		}
	}

	/**
	 * NONE means parsing stopped before a status was read; INVALID corresponds to "INV", FREE to
	 * "LIV" and DELETED to "DEL".
	 */
	public enum CeRegStat {
		NONE, OK, DELETED, INVALID, FREE
	}

	/**
	 * Immutable result of parsing or validating one register, with the text fields in the device's
	 * formats.
	 */
	static class CalendarListReg {
		final String strIdx; // índice do registro
		final String strStat; // status do registro
		final String strDate; // data
		final String strHa; // hora de armamento
		final String strPa; // partições de armamento
		final String strHd; // hora de desarmamento
		final String strPd; // partições de desarmamento
		final String strDesc; // descrição da exceção
		/**
		 * Numeric register number, 1 to 50 for a parsed line; -1 when the index could not be read.
		 */
		final int regIdx;
		final CeRegStat ceRegStat;
		final boolean flagSuccess;

		@SuppressWarnings("SameParameterValue")
		CalendarListReg(boolean flagSuccess, String strIdx, String strStat, String strDate, String strHa, String strPa,
						String strHd, String strPd, String strDesc, int regIdx, CeRegStat ceRegStat) {
			this.flagSuccess = flagSuccess;
			this.strIdx = strIdx;
			this.strStat = strStat;
			this.strDate = strDate;
			this.strHa = strHa;
			this.strPa = strPa;
			this.strHd = strHd;
			this.strPd = strPd;
			this.strDesc = strDesc;
			this.regIdx = regIdx;
			this.ceRegStat = ceRegStat;
		}
	}
}
