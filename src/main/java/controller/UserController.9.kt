package controller

import application.Comm
import java.util.ArrayList
import javafx.beans.value.ObservableValue
import javafx.event.ActionEvent
import javafx.scene.control.CheckBox

// This file shows part 8 of the UserController class. It holds the handler that adds or updates a user
// entry in the list, the enum of user registration statuses, and the change and click handlers for the
// user form fields, permissions and panic settings.
// Members used here, declared in other parts:
//   val listViewUser: ListView<String>
//   private fun listViewClickEvent()
//   private fun checkBoxEnableClicked()
//   fun validateAllFields(): UserReg
//   private fun extractUserData(parameters: ArrayList<String>): UserReg
//   class UserPart
//   class UserFlags
//   class Permissions
//   class UserReg
class UserController {
    enum class UserRegStatus {
        USER_REG_STATUS_NONE,
        USER_REG_STATUS_OK,
        USER_REG_STATUS_DELETED,
        USER_REG_STATUS_INVALID,
        USER_REG_STATUS_FREE
    }

    fun handleUserReg(parameters: ArrayList<String>, parametersAsString: String) {
        val reg = extractUserData(parameters)
        // Add user in list
        var idx = arrayListUser.indexOf(reg.idx)
        if (idx == -1) {
            listViewUser.items.add(parametersAsString)
            arrayListUser.add(reg.idx)
        } else {
            listViewUser.items[idx] = parametersAsString
        }
        // Select first *list item* if no item selected
        var curSelectedIdx = listViewUser.selectionModel.selectedIndex
        if (curSelectedIdx == -1) {
            listViewUser.selectionModel.select(0)
        }
        listViewUser.requestFocus()
        // Receive all registers?
        if (flagUserAction) {
            flagUserAction = false
            if (listViewUser.items.size == reg.idx) { // Is the last one?
                Comm.cmd(Comm.Action.TX, "USER Idx=" + (reg.idx + 1), Comm.timeout())
            }
        } else {
            if (reg.idx < 99 && reg.stat != UserRegStatus.USER_REG_STATUS_FREE) {
                Comm.cmd(Comm.Action.TX, "USER Idx=" + (reg.idx + 1), Comm.timeout())
            } else {
                listViewClickEvent()
            }
        }
    }

    private fun onListSelectionChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String?) {
        listViewClickEvent()
    }

    private fun onNameChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        curReg.name = newValue
        validateAllFields()
    }

    private fun onPasswordChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        curReg.psw = newValue
        validateAllFields()
    }

    private fun onPerm0HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[0].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm0HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[0].hourFin = newValue
        validateAllFields()
    }

    private fun onPerm1HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[1].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm1HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[1].hourFin = newValue
        validateAllFields()
    }

    private fun onPerm2HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[2].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm2HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[2].hourFin = newValue
        validateAllFields()
    }

    private fun onEnabledClicked(event: ActionEvent) {
        curReg.flags.enabled = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onArmarClicked(event: ActionEvent) {
        curReg.flags.armar = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onDesarmarClicked(event: ActionEvent) {
        curReg.flags.desarmar = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPgmClicked(event: ActionEvent) {
        curReg.flags.pgm = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPanicoClicked(event: ActionEvent) {
        curReg.flags.panico = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onArmarDataHoraClicked(event: ActionEvent) {
        curReg.flags.armarDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onDesarmarDataHoraClicked(event: ActionEvent) {
        curReg.flags.desarmarDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPgmDataHoraClicked(event: ActionEvent) {
        curReg.flags.pgmDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPerm0P1Clicked(event: ActionEvent) {
        curReg.perm[0].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P2Clicked(event: ActionEvent) {
        curReg.perm[0].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P3Clicked(event: ActionEvent) {
        curReg.perm[0].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P4Clicked(event: ActionEvent) {
        curReg.perm[0].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P5Clicked(event: ActionEvent) {
        curReg.perm[0].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P6Clicked(event: ActionEvent) {
        curReg.perm[0].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P1Clicked(event: ActionEvent) {
        curReg.perm[1].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P2Clicked(event: ActionEvent) {
        curReg.perm[1].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P3Clicked(event: ActionEvent) {
        curReg.perm[1].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P4Clicked(event: ActionEvent) {
        curReg.perm[1].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P5Clicked(event: ActionEvent) {
        curReg.perm[1].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P6Clicked(event: ActionEvent) {
        curReg.perm[1].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P1Clicked(event: ActionEvent) {
        curReg.perm[2].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P2Clicked(event: ActionEvent) {
        curReg.perm[2].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P3Clicked(event: ActionEvent) {
        curReg.perm[2].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P4Clicked(event: ActionEvent) {
        curReg.perm[2].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P5Clicked(event: ActionEvent) {
        curReg.perm[2].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P6Clicked(event: ActionEvent) {
        curReg.perm[2].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP1Clicked(event: ActionEvent) {
        curReg.panicoPart.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP2Clicked(event: ActionEvent) {
        curReg.panicoPart.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP3Clicked(event: ActionEvent) {
        curReg.panicoPart.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP4Clicked(event: ActionEvent) {
        curReg.panicoPart.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP5Clicked(event: ActionEvent) {
        curReg.panicoPart.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP6Clicked(event: ActionEvent) {
        curReg.panicoPart.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }
    private var curReg = UserReg()
    private var flagUserAction = false
    private lateinit var arrayListUser: ArrayList<Int>
}
