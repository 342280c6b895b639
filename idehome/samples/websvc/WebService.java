/*
 * A sample web service class whose three annotated operations each return an empty string.
 */
import com.sun.rave.websvc.*;

public @webservice class WebService {

    public @operation String getFlightInfo() {
        return "";
    }

    public @operation String getHotelInfo() {
        return "";
    }

    public @operation String getCarRentalInfo() {
        return "";
    }
}
