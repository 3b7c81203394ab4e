/*
 * Sets a connected device's clock over Comm from a dialog with a 25-entry hour-offset list,
 * automatic-update and DST boxes, and manual time and date fields. initialize fills the controls
 * and hooks the text fields to checkAllParameters, which validates the manual entry and enables
 * OK. shownEvent sets the title, centers the stage the first time, and sends four query commands.
 * rtcReceived fills the fields only while automatic update is on. actionButtonOk sends the chosen
 * settings, an optional manual time and a final "CMD 7", then closes the stage.
 */
package controller

import application.Comm
import application.Main

import java.util.Locale
import java.util.ResourceBundle

import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.TextField
import javafx.stage.Screen

import util.AppCfg

class ClockSetController {
	@FXML lateinit var checkBoxAutoUpdate: CheckBox
	@FXML lateinit var checkBoxDst       : CheckBox
	
	@FXML lateinit var comboBoxTimeZone : ComboBox<String>
	
	@FXML lateinit var textFieldTime: TextField
	@FXML lateinit var textFieldDate: TextField
	
	@FXML lateinit var buttonOk: Button
	
	private var flagShownBefore = false
	
	private lateinit var resourceBundle: ResourceBundle
	
	@FXML
	fun initialize(){
		// shownEvent reads its title from this bundle, so initialize must run before the first
		// showing.
		resourceBundle = ResourceBundle.getBundle("res.strings", Locale(AppCfg.getLanguage(), AppCfg.getCountry()))
		
		// Clearing first means a repeated initialize cannot duplicate entries. The list order
		// matters because actionButtonOk derives the offset from the selected index, with "0
		// (GMT)" at index 12.
		comboBoxTimeZone.items.clear()
		comboBoxTimeZone.items.add("-12")
		comboBoxTimeZone.items.add("-11")
		comboBoxTimeZone.items.add("-10")
		comboBoxTimeZone.items.add("-9")
		comboBoxTimeZone.items.add("-8")
		comboBoxTimeZone.items.add("-7")
		comboBoxTimeZone.items.add("-6")
		comboBoxTimeZone.items.add("-5")
		comboBoxTimeZone.items.add("-4")
		comboBoxTimeZone.items.add("-3")
		comboBoxTimeZone.items.add("-2")
		comboBoxTimeZone.items.add("-1")
		comboBoxTimeZone.items.add("0 (GMT)")
		comboBoxTimeZone.items.add("+1")
		comboBoxTimeZone.items.add("+2")
		comboBoxTimeZone.items.add("+3")
		comboBoxTimeZone.items.add("+4")
		comboBoxTimeZone.items.add("+5")
		comboBoxTimeZone.items.add("+6")
		comboBoxTimeZone.items.add("+7")
		comboBoxTimeZone.items.add("+8")
		comboBoxTimeZone.items.add("+9")
		comboBoxTimeZone.items.add("+10")
		comboBoxTimeZone.items.add("+11")
		comboBoxTimeZone.items.add("+12")
		
		checkBoxAutoUpdate.isSelected = true
		checkBoxDst       .isSelected = false
		// The default "-3" sits at index 9, which actionButtonOk would send as 125.
		comboBoxTimeZone  .selectionModel.select("-3")
		textFieldTime     .text = ""
		textFieldDate     .text = ""
		
		// Applies the enable rules for the starting state: the offset list and DST box are active
		// and the manual fields are greyed.
		actionCheckBoxAutoUpdate()
		
		// Every edit revalidates, so the OK button follows the manual fields as they are typed.
		textFieldTime.textProperty().addListener { _, _, _ -> checkAllParameters() }
		textFieldDate.textProperty().addListener { _, _, _ -> checkAllParameters() }
	}
	
	fun shownEvent(){
		Main.stageClockSet.title = resourceBundle.getString("ajuste_do_relogio_da_central")
		
		// Centering happens only on the first showing, so a window the user has moved keeps its
		// place later. It uses the stage's current size: a 400-pixel-wide stage on a
		// 1920-pixel-wide visual area gets x = 760.
		if(!flagShownBefore) {
			val primScreenBounds = Screen.getPrimary().visualBounds
			Main.stageClockSet.x = (primScreenBounds.width -Main.stageClockSet.width ) / 2
			Main.stageClockSet.y = (primScreenBounds.height-Main.stageClockSet.height) / 2
			flagShownBefore = true
		}
		
		// Each command names a parameter id with no value. actionButtonOk sends the same ids with
		// a value appended.
		Comm.cmd(Comm.Action.TX, "PAR 910B0000", Comm.timeout())
		Comm.cmd(Comm.Action.TX, "PAR 910C0000", Comm.timeout())
		Comm.cmd(Comm.Action.TX, "PAR A10D0000", Comm.timeout())
		Comm.cmd(Comm.Action.TX, "CMD 7"       , Comm.timeout())
	}
	
	fun rtcReceived(time: String, date: String){
		// Incoming time and date overwrite the fields only while automatic update is checked, so a
		// manual entry in progress is kept.
		if(checkBoxAutoUpdate.isSelected) {
			textFieldTime.text = time
			textFieldDate.text = date
		}
	}
	
	@SuppressWarnings("unused")
	@FXML
	fun actionButtonCancel(){
		Main.stageClockSet.close()
	}
	
	@SuppressWarnings("unused")
	@FXML
	fun actionButtonOk(){
		// Nothing is sent unless the fields validate. In automatic mode validation always passes.
		if(checkAllParameters()) {
			
			// Automatic mode sends 0 for this parameter and manual mode sends 1.
			if (checkBoxAutoUpdate.isSelected)
				 Comm.cmd(Comm.Action.TX, "PAR 910B0000 0", Comm.timeout())
			else Comm.cmd(Comm.Action.TX, "PAR 910B0000 1", Comm.timeout())
			
			// The DST value is 1 only when automatic mode and the DST box are both on. Manual mode
			// always sends 0.
			if      (!checkBoxAutoUpdate.isSelected)
			         Comm.cmd(Comm.Action.TX, "PAR 910C0000 0", Comm.timeout())
			else if (checkBoxDst.isSelected)
			         Comm.cmd(Comm.Action.TX, "PAR 910C0000 1", Comm.timeout())
			else     Comm.cmd(Comm.Action.TX, "PAR 910C0000 0", Comm.timeout())
			
			if      (!checkBoxAutoUpdate.isSelected) {
				Comm.cmd(Comm.Action.TX, "PAR A10D0000 128", Comm.timeout())
			}else {
				// Worked values: "-3" at index 9 gives 128 - 3 = 125, and "+5" at index 17 gives
				// 128 + 5 = 133. Manual mode sends the bare 128.
				var timezone: Int
				val idx = comboBoxTimeZone.selectionModel.selectedIndex
				// Offset in hours is sent biased by 128 (index 12 is GMT)
				timezone = if(idx < 12) 128 - (12 - idx)
				else    128 +      (idx - 12)
				Comm.cmd(Comm.Action.TX, "PAR A10D0000 " + timezone, Comm.timeout())
			}
			
			// In manual mode the date and time go in one quoted argument, e.g. CMD 7 "2023/07/15
			// 12:34:56", in the same shapes checkAllParameters accepts.
			if(!checkBoxAutoUpdate.isSelected)
				Comm.cmd(Comm.Action.TX, "CMD 7 \"" + textFieldDate.text + ' ' + textFieldTime.text + '"', Comm.timeout())
			
			// The bare "CMD 7" is sent in both modes after the settings. It is the same command
			// shownEvent sends.
			Comm.cmd(Comm.Action.TX, "CMD 7", Comm.timeout())
			
			Main.stageClockSet.close()
		}
	}
	
	@SuppressWarnings("unused")
	@FXML
	fun actionCheckBoxAutoUpdate(){
		// The two groups exclude each other. Automatic mode enables the offset and DST controls
		// and greys the manual fields; manual mode does the reverse.
		checkBoxDst         .isDisable =!checkBoxAutoUpdate.isSelected
		comboBoxTimeZone    .isDisable =!checkBoxAutoUpdate.isSelected
		textFieldTime       .isDisable = checkBoxAutoUpdate.isSelected
		textFieldDate       .isDisable = checkBoxAutoUpdate.isSelected
	}
	
	@SuppressWarnings("unused")
	@FXML
	fun actionCheckBoxDst(){
	}
	
	@SuppressWarnings("unused")
	@FXML
	fun actionComboBoxTimeZone(){
	}
	
	private fun checkAllParameters(): Boolean{
		// The -1 starting values make the range check below fail unless both fields were parsed.
		var hour = -1
		var min  = -1
		var sec  = -1
		var day  = -1
		var mon  = -1
		var year = -1
		var flagValid = false
		
		if(checkBoxAutoUpdate.isSelected) flagValid = true
		else{
			try {
				// Time must be exactly HH:MM:SS, e.g. "07:05:00". "7:05:00" fails the length test.
				if(textFieldTime.length == 8 && textFieldTime.text[2] == ':' && textFieldTime.text[5] == ':' &&
				   Character.isDigit(textFieldTime.text[0]) &&
				   Character.isDigit(textFieldTime.text[1]) &&
				   Character.isDigit(textFieldTime.text[3]) &&
				   Character.isDigit(textFieldTime.text[4]) &&
				   Character.isDigit(textFieldTime.text[6]) &&
				   Character.isDigit(textFieldTime.text[7])){
					hour = textFieldTime.text.substring(0, 2).toInt()
					min  = textFieldTime.text.substring(3, 5).toInt()
					sec  = textFieldTime.text.substring(6, 8).toInt()
				}
				// Date must be exactly YYYY/MM/DD with slashes at positions 4 and 7, e.g.
				// "2023/07/15".
				if(textFieldDate.length == 10 && textFieldDate.text[4] == '/' && textFieldDate.text[7] == '/' &&
				   Character.isDigit(textFieldDate.text[0]) &&
				   Character.isDigit(textFieldDate.text[1]) &&
				   Character.isDigit(textFieldDate.text[2]) &&
				   Character.isDigit(textFieldDate.text[3]) &&
				   Character.isDigit(textFieldDate.text[5]) &&
				   Character.isDigit(textFieldDate.text[6]) &&
				   Character.isDigit(textFieldDate.text[8]) &&
				   Character.isDigit(textFieldDate.text[9])){
					year = textFieldDate.text.substring(0, 4).toInt()
					mon  = textFieldDate.text.substring(5, 7).toInt()
					day  = textFieldDate.text.substring(8, 10).toInt()
				}
				// Accepted ranges are hour 0–23, minute and second 0–59, day 1–31, month 1–12 and
				// year 2000–2099.
				if(hour >= 0 && hour <= 23 && min >= 0 && min <= 59 && sec >= 0 && sec <= 59 &&
				   day  >= 1 && day  <= 31 && mon >= 1 && mon <= 12 && year >= 2000 && year <= 2099)
					flagValid = true
			}catch (e: NumberFormatException) {}
		}
		// On every call, the OK button is disabled whenever the result is false.
		buttonOk.isDisable =!flagValid
		return flagValid
	}
}
