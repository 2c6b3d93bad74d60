// Stand-in for the gateway client SDK's typed output base (mtopsdk.mtop.domain.BaseOutDo).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
