/*
 * Parses one text record describing a device slot into a RegData value, and shows the device's
 * type on a JavaFX label as a side effect. extractDeviceData finds each labelled field by
 * searching the whole string: the leading index, then Stat:, Tipo:, End:, V:, Nome:, p:, and, for
 * newer models only, z:, zs:, cfg: and Acao:. Every exit builds a RegData from whatever has been
 * gathered so far, plus a success flag. Comm.getModel decides which of the later fields are read.
 * lblDevType must already be injected by FXML, because a recognised type writes to it.
 */
package controller;

import application.Comm;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.jetbrains.annotations.NonNls;

import util.Action;
import util.DevCfg;
import util.DevPart;
import util.DevType;
import util.DevZone;
import util.DevZs;
import util.Global;
import util.RegData;
import util.RegStatus;

public class MainController implements Initializable {
	@FXML
	private Label lblDevType;

	/**
	 * True for exactly the eight listed device types and false for every other one, NONE included.
	 */
	private boolean isSensor(DevType devType) {
		return devType == DevType.MAG_CURTO || devType == DevType.MAG_LONGO || devType == DevType.INFRA_CURTO
				|| devType == DevType.INFRA_LONGO || devType == DevType.ABERTURA_SHOX || devType == DevType.ABERTURA_S
				|| devType == DevType.TRANSMISSOR_LR || devType == DevType.SENSOR_COM_FIO;
	}

	/**
	 * The record must start with a decimal index followed by a space, as in "12 Stat:OK Tipo:...".
	 * A RegData is always returned, never null; failures only leave flagSuccess false and the
	 * remaining fields at their initial values.
	 */
	RegData extractDeviceData(@NonNls final String strReg) {
		int idx1;
		int idx2;
		boolean flagSuccess = false;
		String strIdx = "";
		String strStat = "";
		String strType = "";
		String strAddr = "";
		String strVer = "";
		String strName = "";
		String strZone = "";
		String strPart = "";
		int regIdx = -1;
		RegStatus regStatus = RegStatus.NONE;
		DevType devType = DevType.NONE;
		DevZone devZone = new DevZone();
		DevPart devPart = new DevPart();
		DevZs devZs = new DevZs();
		DevCfg devCfg = new DevCfg();
		Action devAction = Action.NONE;

		final Comm.Model model = Comm.getModel();

		/* Extrai o índice */
		if (strReg == null)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);

		// The index is the text before the first space, so a record with no space at all is
		// rejected at once.
		idx1 = strReg.indexOf(" ");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		strIdx = strReg.substring(0, idx1);

		try {
			regIdx = Integer.parseInt(strIdx);
			// Only slots 1 to 256 are accepted; 0 or 257 returns with regIdx set but flagSuccess
			// false.
			if (regIdx < 1 || regIdx > 256)
				return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
						regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		} catch (NumberFormatException e) {
			System.out.println("BD - erro na extração do índice");
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o status */
		idx1 = strReg.indexOf("Stat:");
		// Each field value runs from just after its label to the next space, or to a "]" if there
		// is no space, or else to the end of the string; for example "Stat:OK]" gives "OK".
		if (idx1 != -1) {
			idx1 += 5;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strStat = strReg.substring(idx1, idx2);

			if (strStat.equalsIgnoreCase("OK"))
				regStatus = RegStatus.OK;
			else if (strStat.equalsIgnoreCase("INV"))
				regStatus = RegStatus.INVALID;
			else if (strStat.equalsIgnoreCase("LIV")) {
				// Free and deleted slots carry no device data, so they count as successful even
				// though parsing stops at the status check.
				regStatus = RegStatus.FREE;
				flagSuccess = true;
			} else if (strStat.equalsIgnoreCase("DEL")) {
				regStatus = RegStatus.DELETED;
				flagSuccess = true;
			} else if (strStat.equalsIgnoreCase("DES"))
				regStatus = RegStatus.DEACTIVATED;
		}

		/* Só os registos ativos ou desativados têm dados a interpretar */
		if (regStatus != RegStatus.OK && regStatus != RegStatus.DEACTIVATED) {
			// An unknown or missing status leaves regStatus NONE and also ends here, with failure.
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o tipo */
		idx1 = strReg.indexOf("Tipo:");
		if (idx1 != -1) {
			idx1 += 5;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strType = strReg.substring(idx1, idx2);
			devType = Global.Companion.deviceStringToType(strType);
			// The label is updated before the rest of the record is checked, so it changes even
			// when a later field is missing.
			lblDevType.setText(Comm.deviceTypeDescription(devType));
			if (devType == DevType.SENSOR_COM_FIO) {
				// For the wired sensor, slot 256 is labelled as sensor 2 and any other slot as
				// sensor 1.
				if (regIdx == 256) // O slot 256 é o sensor 2
					lblDevType.setText(lblDevType.getText() + " 2");
				else
					lblDevType.setText(lblDevType.getText() + " 1");
			}
		}

		if (devType == DevType.NONE) {
			/* Se não encontrou o tipo, não interpreta o resto do registo */
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o end */
		idx1 = strReg.indexOf("End:");
		// End:, V: and a quoted Nome: are all required; if any one is missing, the partial result
		// comes back with failure.
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		idx1 += 4;
		idx2 = strReg.indexOf(" ", idx1);
		if (idx2 == -1)
			idx2 = strReg.indexOf("]", idx1);
		if (idx2 == -1)
			idx2 = strReg.length();
		strAddr = strReg.substring(idx1, idx2);

		/* Extrai a versão do firmware */
		idx1 = strReg.indexOf("V:");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		idx1 += 2;
		idx2 = strReg.indexOf(" ", idx1);
		if (idx2 == -1)
			idx2 = strReg.indexOf("]", idx1);
		if (idx2 == -1)
			idx2 = strReg.length();
		strVer = strReg.substring(idx1, idx2);

		/* Extrai o nome */
		idx1 = strReg.indexOf("Nome:\"");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		// The name ends at the closing quote, not at a space, so it may contain spaces; a name
		// without a closing quote fails.
		idx1 += 6;
		idx2 = strReg.indexOf("\"", idx1);
		if (idx2 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		strName = strReg.substring(idx1, idx2);

		/* Extrai a partição */
		idx1 = strReg.indexOf("p:");
		if (idx1 != -1) {
			idx1 += 2;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strPart = strReg.substring(idx1, idx2);
			// The partition field must be exactly six characters, one per partition, where '-'
			// means off; for example "1-3---" sets only P1 and P3.
			if (strPart.length() == 6) {
				devPart.setP1(strPart.charAt(0) != '-');
				devPart.setP2(strPart.charAt(1) != '-');
				devPart.setP3(strPart.charAt(2) != '-');
				devPart.setP4(strPart.charAt(3) != '-');
				devPart.setP5(strPart.charAt(4) != '-');
				devPart.setP6(strPart.charAt(5) != '-');
				flagSuccess = true;
			}
		}

		/*
		 * Do modelo 32V2 em diante procura também os dados novos
		 */
		boolean flagExtractZone = (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal());
		// Older models succeed once the name has been read. Newer models succeed if any of z:,
		// zs:, cfg: or Acao: is absent. When all four are present, success depends only on a valid
		// six-character partition field.
		if (!flagExtractZone) {
			flagSuccess = true;
		} else {
			/* Extrai a info sobre a zona */
			idx1 = strReg.indexOf("z:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 2;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				strZone = strReg.substring(idx1, idx2);
				// Zone flags accept four to six characters. Stay is read only from a fifth
				// character, and the gate flag only from a sixth on SMARTALARM32_V5 or later. Any
				// other length leaves devZone at its defaults.
				if (strZone.length() == 4 || strZone.length() == 5 || strZone.length() == 6) {
					devZone.setH24(strZone.charAt(0) != '-');
					devZone.setTemp(strZone.charAt(1) != '-');
					devZone.setSilenc(strZone.charAt(2) != '-');
					devZone.setInibido(strZone.charAt(3) != '-');
					devZone.setStay(strZone.length() > 4 && strZone.charAt(4) != '-');

					if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal() && strZone.length() > 5) {
						devZone.setPortao(strZone.charAt(5) != '-');
					} else {
						devZone.setPortao(false);
					}
				}
			}

			/* Extrai a info sobre s-7..s-0 */
			idx1 = strReg.indexOf("zs:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				final String strZs = strReg.substring(idx1, idx2);
				// Exactly eight characters are needed, one per flag, with '-' meaning off; any
				// other length leaves devZs untouched.
				if (strZs.length() == 8) {
					devZs.setZs1(strZs.charAt(0) != '-');
					devZs.setZs2(strZs.charAt(1) != '-');
					devZs.setZs3(strZs.charAt(2) != '-');
					devZs.setZs4(strZs.charAt(3) != '-');
					devZs.setZs5(strZs.charAt(4) != '-');
					devZs.setZs6(strZs.charAt(5) != '-');
					devZs.setZs7(strZs.charAt(6) != '-');
					devZs.setZs8(strZs.charAt(7) != '-');
				}
			}

			/* Extrai as configurações do dispositivo */
			idx1 = strReg.indexOf("cfg:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 4;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				final String strCfg = strReg.substring(idx1, idx2);
				// The value is two hex digits. For example "8B" is 0x8B: bit 7 disables the life
				// signal, bit 3 disables the reed switch, and the low three bits give a
				// sensitivity of 3. Non-hex text becomes 0, which clears all three settings.
				if (strCfg.length() == 2) { // Tem de ter 2 caracteres
					int intCfg;
					try {
						intCfg = Integer.parseInt(strCfg, 16);
					} catch (NumberFormatException e) {
						intCfg = 0;
					}
					devCfg.setSinalVidaDisabled((intCfg & 0x80) > 0);
					devCfg.setReedSwitchDisabled((intCfg & 0x08) > 0);
					devCfg.setShoxSensitivity(intCfg & 0x07);
				}
			}

			/* Extrai a ação a associar ao slot */
			idx1 = strReg.indexOf("Acao:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 5;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				String strCfg = strReg.substring(idx1, idx2);
				if (strCfg.length() >= 1) { // Tem de ter pelo menos 1 caracter
					int intCfg;
					try {
						intCfg = Integer.parseInt(strCfg);
					} catch (final NumberFormatException e) {
						intCfg = 0;
					}
					// Codes 1 to 4 map to ON, OFF, TOGGLE and PULSE. Any other number, including 0
					// from unparsable text, leaves the action as NONE.
					switch (intCfg) {
					case 1:
						devAction = Action.ON;
						break;
					case 2:
						devAction = Action.OFF;
						break;
					case 3:
						devAction = Action.TOGGLE;
						break;
					case 4:
						devAction = Action.PULSE;
						break;
					}
				}
			}
		}

		// Reached only after the name was parsed, so End, V and Nome are always filled here.
		return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart, regIdx,
				regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
	}
}
