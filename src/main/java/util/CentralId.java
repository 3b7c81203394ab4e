/*
 * Immutable value holder whose constructor stores a success flag and six strings in public final
 * fields, which callers then read directly with no getters.
 */
package util;

public class CentralId
{
   public final boolean success;
   
   public final String strMac;
   
   public final String strAddr;
   
   public final String strMod;
   
   public final String strVer;
   
   public final String strModVer;
   
   public final String strName;
   
   public CentralId(final boolean success, final String strMac, final String strAddr,
      final String strMod, final String strVer, final String strModVer, final String strName)
   {
      // Nothing is checked here, so any string may arrive null.
      this.success = success;
      this.strMac = strMac;
      this.strAddr = strAddr;
      this.strMod = strMod;
      this.strVer = strVer;
      this.strModVer = strModVer;
      this.strName = strName;
   }
}
