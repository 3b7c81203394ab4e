/*
 * Drives an alert window. updateText sets the header, text, icon and visible buttons, and the
 * button handlers record OK or CANCEL and close the stage. The caller reads that result through
 * getReturnCode().
 */
package controller;

import application.Main;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Screen;

public class AlertDialogController implements Initializable {

	@FXML
	private Label lblHeader;
	@FXML
	private Label lblContent;
	@FXML
	private Button btnOk;
	@FXML
	private Button btnCancel;
	@FXML
	private ImageView imgIcon;
	/**
	 * Makes the stage centre only on its first show, so later shows keep its current position.
	 */
	private boolean flagShownBefore;

	public enum ReturnCode {UNKNOW, OK, CANCEL}
	public enum Img {CONFIRMATION, WARNING, ERROR, INFO}

	private ReturnCode returnCode = ReturnCode.UNKNOW;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		lblHeader.setText("");
		lblContent.setText("");
	}

	/**
	 * Each show resets the result to CANCEL, so closing the window without a button counts as
	 * cancel.
	 */
	public void shownEvent() {
		if (!flagShownBefore) {
			Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
			// Centres the stage within the primary screen's visible width and height.
			Main.stageAlertDialog.setX((primScreenBounds.getWidth() - Main.stageAlertDialog.getWidth()) / 2);
			Main.stageAlertDialog.setY((primScreenBounds.getHeight() - Main.stageAlertDialog.getHeight()) / 2);
			flagShownBefore = true;
		}
		returnCode = ReturnCode.CANCEL;
	}

	ReturnCode getReturnCode() {
		return returnCode;
	}

	/**
	 * Icons load from classpath resources. When both button flags are false, the buttons keep
	 * their previous visibility and anchors. With both set, OK sits 120 px from the right edge and
	 * Cancel 10 px.
	 */
	void updateText(String header, String content, Img img, boolean flagBtnOk, boolean flagBtnCancel) {
		lblHeader.setText(header);
		lblContent.setText(content);
		switch (img) {
			case ERROR:
				imgIcon.setImage(new Image("/res/errorIcon.png"));
				break;
			case CONFIRMATION:
				imgIcon.setImage(new Image("/res/confirmationIcon.png"));
				break;
			case WARNING:
				imgIcon.setImage(new Image("/res/warningIcon.png"));
				break;
			case INFO:
				imgIcon.setImage(new Image("/res/infoIcon.png"));
				break;
		}
		if (flagBtnOk && flagBtnCancel) {
			btnOk.setVisible(true);
			btnCancel.setVisible(true);
			AnchorPane.setRightAnchor(btnOk, 120.0);
			AnchorPane.setRightAnchor(btnCancel, 10.0);
		} else if (flagBtnOk) {
			btnOk.setVisible(true);
			btnCancel.setVisible(false);
			AnchorPane.setRightAnchor(btnOk, 10.0);
		} else if (flagBtnCancel) {
			btnOk.setVisible(false);
			btnCancel.setVisible(true);
			AnchorPane.setRightAnchor(btnCancel, 10.0);
		}
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnCancel() {
		returnCode = ReturnCode.CANCEL;
		Main.stageAlertDialog.close();
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnOk() {
		returnCode = ReturnCode.OK;
		Main.stageAlertDialog.close();
	}

}
