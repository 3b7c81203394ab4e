package controller

// Nested value types UserRegStatus, UserFlags, Permissions and UserReg, with their defaults.
// UserPart and UserDow are declared elsewhere in this class.
class UserController {
    private val fileUsersCfg = "/usersCfg.json" // arq de usuários.
    private val defaultUserPswTry = "user1"
    private val defaultUserName = "Usuário"

    enum class UserRegStatus {
        USER_REG_STATUS_NONE,
        USER_REG_STATUS_OK,
        USER_REG_STATUS_DELETED,
        USER_REG_STATUS_INVALID,
        USER_REG_STATUS_FREE
    }

    data class UserFlags( // flags com permissões em cada ação
        var armar: Boolean = true,          // Pode armar a central
        var armarDataHora: Boolean = false, // Pode armar + data hora de man. e reinicio
        var desarmar: Boolean = true,       // Pode Desarmar
        var desarmarDataHora: Boolean = false, // Pode Desarmar + data hora de man. e reinicio
        var pgm: Boolean = true,            // Pode Acionar a PGM
        var pgmDataHora: Boolean = false,   // Pode Acionar a PGM + data hora de man. e reinicio
        var panico: Boolean = true,         // Disparar alerta do Pânico (se for habilitado pelo Inst.)
        var enabled: Boolean = true         // User habilitado
    )
    data class Permissions(
        var part: UserPart = UserPart(),
        var dow: UserDow = UserDow(),
        var hourIni: String = "00:00",
        var hourFin: String = "23:59",
    )
    data class UserReg(
        var idx: Int = -1,            // indice (0ndx)
        var stat: UserRegStatus = UserRegStatus.USER_REG_STATUS_NONE, // status
        var flags: UserFlags = UserFlags(),   // flags com permissões em cada ação
        var name: String = "",        // nome
        var psw: String = "",         // senha
        var perm: MutableList<Permissions> = MutableList(3) { Permissions() }, // permissões de acesso, seção (particao) - dia - hora
        var panicoPart: UserPart = UserPart(),    // particao só para pânico
        var flagSuccess: Boolean = false,     // retorno de sucesso ou não
    )
}
