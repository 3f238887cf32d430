/* Stand-in for the D-server's ASAM MCD-3 D API: MCDInterval, written from its callers. */
package asam.d;

public interface MCDInterval extends MCDObject
{
    MCDValue getLowerLimit() throws MCDException;
    int getLowerLimitIntervalType() throws MCDException;
    MCDValue getUpperLimit() throws MCDException;
    int getUpperLimitIntervalType() throws MCDException;
}
