/*
 * Immutable pair of a command string and a timeout, fixed at construction.
 */
package util;

public class ReturnValue
{
   public final String strCmd;
   
   public final long timeout;
   
   public ReturnValue(final String strCmd, final long timeout)
   {
      this.strCmd = strCmd;
      this.timeout = timeout;
   }
}
