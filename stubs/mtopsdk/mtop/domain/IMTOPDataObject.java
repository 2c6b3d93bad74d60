// Stand-in for the gateway client SDK's request marker (mtopsdk.mtop.domain.IMTOPDataObject):
// a request class names its API in API_NAME/VERSION fields; its other fields are the parameters.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
