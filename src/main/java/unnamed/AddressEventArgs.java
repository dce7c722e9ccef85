package unnamed;

import com.drameria.windows.practices.EventArgs;

/**
 * Event data of "event://queryaddress": the state name tells which routing address
 * ("StartAddressStateName" or "EndAddressStateName") the address is for.
 */
public final class AddressEventArgs implements EventArgs {
    public String stateName = null;
    public String address = null;

    public AddressEventArgs() {
    }
}
