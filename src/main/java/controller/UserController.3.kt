package controller

import javafx.fxml.FXML
import javafx.scene.control.CheckBox
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.layout.GridPane

// FXML-injected controls for the arm and disarm sections of the user screen.
class UserController {
    @FXML
    lateinit var checkBoxUserArmarTer: CheckBox

    @FXML
    lateinit var checkBoxUserArmarQua: CheckBox

    @FXML
    lateinit var checkBoxUserArmarQui: CheckBox

    @FXML
    lateinit var checkBoxUserArmarSex: CheckBox

    @FXML
    lateinit var checkBoxUserArmarSab: CheckBox

    @FXML
    lateinit var textFieldUserArmarHourIni: TextField

    @FXML
    lateinit var textFieldUserArmarHourFin: TextField

    @FXML
    lateinit var titledPaneUserDesarmar: TitledPane

    @FXML
    lateinit var checkBoxUserDesarmarDataHora: CheckBox

    @FXML
    lateinit var gridPaneUserDesarmar: GridPane

    @FXML
    lateinit var gridPaneUserDesarmarPart: GridPane

    @FXML
    lateinit var gridPaneUserDesarmarDow: GridPane

    @FXML
    lateinit var checkBoxUserDesarmarP1: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP2: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP3: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP4: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP5: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP6: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarDom: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSeg: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarTer: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarQua: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarQui: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSex: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSab: CheckBox

    @FXML
    lateinit var textFieldUserDesarmarHourIni: TextField

    @FXML
    lateinit var textFieldUserDesarmarHourFin: TextField

}
