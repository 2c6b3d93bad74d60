// Stand-in for the gateway client SDK's listener root (mtopsdk.mtop.common.MtopListener).
package mtopsdk.mtop.common;

public interface MtopListener {
}
